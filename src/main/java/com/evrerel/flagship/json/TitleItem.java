/*
 * A title item holding only its text content.
 */
package com.evrerel.flagship.json;

public class TitleItem extends Item {
    public String content;
}
