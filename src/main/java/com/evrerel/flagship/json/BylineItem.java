package com.evrerel.flagship.json;

/**
 * Byline as HTML.
 */
public class BylineItem extends Item {
    public String content;
}
