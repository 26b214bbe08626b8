/*
 * Mutable record of a movie's id, name, details text and show-time count; every constructor chains
 * to the two-argument one, which zeroes the count.
 */
package com.lannenex.model;

public class Movie {
	private int movieID;
	private String name;
    private String movieDetails;
	private int numShowTimes;

    /**
     * Uses an empty name, so name is not null here, while movieDetails stays null until set.
     */
    public Movie(int id)
    {
        this(id, "");
    }

    /**
     * Copies id and name via the chain, then details and the show-time count over the zero it set.
     */
    public Movie(Movie orig)
    {
        this(orig.getMovieID(), orig.getName());
        this.movieDetails=orig.getMovieDetails();
        this.numShowTimes = orig.getNumShowTimes();
    }

	public Movie(int id, String name)
	{
		movieID = id;
		this.name = name;
		numShowTimes = 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMovieID() {
		return movieID;
	}

	public void setMovieID(int movieID) {
		this.movieID = movieID;
	}

	public int getNumShowTimes() {
		return numShowTimes;
	}

	public void setNumShowTimes(int numShowTimes) {
		this.numShowTimes = numShowTimes;
	}

    public void setMovieDetails(String details)
    {
        movieDetails = details;
    }
    public String getMovieDetails()
    {
        return movieDetails;
    }



}
