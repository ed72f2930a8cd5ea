package com.evrerel.adsinf;

/**
 * Names an ad position: key is the name used in page layouts, value the index into the ad sizes.
 */
public class PositionsMappings {
    public String key;
    public int value;
}
