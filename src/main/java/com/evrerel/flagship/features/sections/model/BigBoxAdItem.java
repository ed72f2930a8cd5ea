/*
 * Feature subtype for a big box ad, with no fields of its own.
 */
package com.evrerel.flagship.features.sections.model;

public final class BigBoxAdItem extends Feature {
}
