/*
 * A FeatureItem subclass that declares no fields or behaviour of its own.
 */
package com.evrerel.flagship.features.sections.model;

public final class LiveBlogFeatureItem extends FeatureItem {
}
