package com.evrerel.view.share;

/**
 * The kinds of share the share dialog offers.
 */
public enum ShareType {
    Email,
    Other
}
