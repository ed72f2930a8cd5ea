package com.evrerel.flagship.json;

/**
 * One paragraph of body text, HTML unless its mime is "text/plain".
 */
public class SanatizedHtmlItem extends Item {
    public String content;
    public String mime;
    public String subtype;
}
