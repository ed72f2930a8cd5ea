/*
 * HomepageStory subtype with no fields or behaviour of its own.
 */
package com.evrerel.flagship.features.sections.model;

public final class HomepageStoryCard extends HomepageStory {

	public HomepageStoryCard(Alignment textAlignment, String itemType) {
		super(textAlignment, itemType);
	}
}
