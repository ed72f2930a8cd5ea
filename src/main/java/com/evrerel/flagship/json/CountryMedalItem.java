package com.evrerel.flagship.json;

import java.io.Serializable;

/**
 * One country's line of a medal table.
 */
public class CountryMedalItem implements Serializable {
    public String country;
    public int gold;
    public int silver;
    public int bronze;
    public int total;
}
