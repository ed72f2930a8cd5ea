package com.evrerel.flagship.features.articles.models;

/**
 * Where a run of text blocks starts in the item list, its kind and how many paragraphs it holds.
 */
public class TextBlockInfo {
    public int start;
    public String type;
    public int paragraphCount;
}
