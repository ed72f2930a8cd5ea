package com.evrerel.flagship.json;

/**
 * An AR experience block ("ar-wikitude"): its headline and caption, preview image, the experience
 * name, the bundle zip or page that holds it, and the platforms, device classes and SDK version it
 * needs.
 */
public class ArWikitudeItem extends Item {
    public String headline;
    public String fullcaption;
    public String imageurl;
    public Integer imageWidth;
    public Integer imageHeight;
    public String experience;
    public String experienceurl;
    public String bundleurl;
    public String osplatforms;
    public String deviceclasses;
    public String deviceunsupportedmessage;
    public String requiredversion;
}
