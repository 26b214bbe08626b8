/*
 * Plain holder for a preset's id, name, image URL and route request and response text.
 */
package com.garnevik.dayplanner.model;

public class Preset {
    public int id = -1;
    public String name = "";
    public String imgUrl = "";
    public String routeRequest = "";	
    public String routeResponse = "";
}
