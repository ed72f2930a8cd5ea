/*
 * A pull quote holding its HTML text, which PullQuoteMapper parses, and an attribution.
 */
package com.evrerel.flagship.json;

public class PullQuote extends Item {
    public String content;
    public String attribution;
}
