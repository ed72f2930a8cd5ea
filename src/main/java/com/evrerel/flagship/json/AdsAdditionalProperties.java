package com.evrerel.flagship.json;

import java.util.HashMap;

/**
 * Ad targeting keys and values from the article's "adProperties".
 */
public class AdsAdditionalProperties extends HashMap<String, String> {
}
