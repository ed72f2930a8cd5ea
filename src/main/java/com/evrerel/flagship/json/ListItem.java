/*
 * A list item holding its entries as strings and a subtype.
 */
package com.evrerel.flagship.json;

public class ListItem extends Item {
    public String[] items;
    public String subtype;
}
