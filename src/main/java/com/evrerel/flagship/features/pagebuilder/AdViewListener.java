/*
 * Marker type with no methods, set on an AdView through setAdViewListener.
 */
package com.evrerel.flagship.features.pagebuilder;

public interface AdViewListener {
}
