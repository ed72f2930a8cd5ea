/*
 * A quote holding its HTML text and a subtype.
 */
package com.evrerel.flagship.json;

public class Quote extends Item {
    public String content;
    public String subtype;
}
