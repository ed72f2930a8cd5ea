/*
 * A Feature subclass with no members; all of its state comes from Feature.
 */
package com.evrerel.flagship.features.sections.model;

public final class ScoreboardPageBuilder extends Feature {
}
