/*
 * Holds a mutable segment between two latitude/longitude endpoints whose identity ignores
 * direction, so a line and its reversal are equal and hash alike and can stand for the same key in
 * hash collections.
 */
package com.lannenex.math;

/**
 * Two coordinates with two extremities of a line: lat1,lon1, and lat2,lon2
 *
 */
public class SimpleLine
{
    /**
     * Fields are public and mutable; changing one while the object sits in a hash collection
     * leaves it under a stale hash.
     */
    public double	lat1;
    public double	lon1;
    public double	lat2;
    public double	lon2;

    public SimpleLine ( double lat1 , double lon1 , double lat2 , double lon2 ) {
        this.lat1 = lat1;
        this.lon1 = lon1;
        this.lat2 = lat2;
        this.lon2 = lon2;
    }

    @Override
    protected Object clone ( ) throws CloneNotSupportedException {
        // Builds a new instance directly instead of calling super.clone, so it never throws
        // although the class does not implement Cloneable.
        return new SimpleLine ( lat1 , lon1 , lat2 , lon2 );
    }

    @Override
    public boolean equals ( Object obj ) {
        // Compares coordinates with == in both endpoint orders, so NaN coordinates never compare
        // equal.
        return ( obj instanceof SimpleLine && (
                lat1 == ( ( SimpleLine ) obj ).lat1 && lon1 == ( ( SimpleLine ) obj ).lon1 &&
                lat2 == ( ( SimpleLine ) obj ).lat2 && lon2 == ( ( SimpleLine ) obj ).lon2 ||
                lat1 == ( ( SimpleLine ) obj ).lat2 && lon1 == ( ( SimpleLine ) obj ).lon2 &&
                lat2 == ( ( SimpleLine ) obj ).lat1 && lon2 == ( ( SimpleLine ) obj ).lon1 ) );
    }

    /**
     * Swapping endpoints only swaps the two addends 31*h(lat)+h(lon), and addition is commutative,
     * so the sum is unchanged.
     */
    @Override
    public int hashCode ( ) {
        // The same for both directions, as equals is.
        return 31 * Double.hashCode ( lat1 ) + Double.hashCode ( lon1 ) + 31 * Double.hashCode ( lat2 ) + Double.hashCode ( lon2 );
    }

    @Override
    public String toString ( ) {
        // Prints four comma-separated values with %f, which gives six decimals in the default
        // locale.
        return String.format ( "%f,%f,%f,%f" , lat1 , lon1 , lat2 , lon2 );
    }
}
