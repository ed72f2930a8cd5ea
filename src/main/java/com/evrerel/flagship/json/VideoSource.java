/*
 * An enum declaring the single constant POSTTV.
 */
package com.evrerel.flagship.json;

public enum VideoSource {
    POSTTV
}
