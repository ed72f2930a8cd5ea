/*
 * Feature subtype for a breaking news item, with no fields of its own.
 */
package com.evrerel.flagship.features.sections.model;

public final class BreakingNewsItemPageBuilder extends Feature {
}
