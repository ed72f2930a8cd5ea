/*
 * Feature subtype for a banner item, with no fields of its own.
 */
package com.evrerel.flagship.features.sections.model;

public final class Banner extends Feature {
}
