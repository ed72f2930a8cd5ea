/*
 * A date item whose content is a java.util.Date, or null when absent.
 */
package com.evrerel.flagship.json;

import java.util.Date;

public class DateItem extends Item {
    public Date content;
}
