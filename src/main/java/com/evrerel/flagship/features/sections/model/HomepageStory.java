/*
 * A story cell whose alignment and type come from the constructor or JSON, while its content lives
 * in the wrapped FeatureItem. Each content getter forwards to that item and returns null while it
 * is unset, so callers can read any field without checking item first.
 */
package com.evrerel.flagship.features.sections.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Story cell of a front. Its content comes from the wrapped FeatureItem; a story without one shows
 * nothing.
 */
public class HomepageStory extends Item {

	@SerializedName("text_alignment") public Alignment textAlignment;
	@SerializedName("item") public FeatureItem item;

	/**
	 * Sets itemType, which comes from Item, so a story built in code carries its type like one
	 * read from JSON.
	 */
	public HomepageStory(Alignment textAlignment, String itemType) {
		this.textAlignment = textAlignment;
		this.itemType = itemType;
	}

	public Alignment getTextAlignment() {
		return textAlignment;
	}

	public FeatureItem getItem() {
		return item;
	}

	/**
	 * Replacing the item changes what every content getter returns.
	 */
	public void setItem(FeatureItem item) {
		this.item = item;
	}

	public Headline getHeadline() {
		return item == null ? null : item.getHeadline();
	}

	public String getDeck() {
		return item == null ? null : item.getDeck();
	}

	public String getBlurb() {
		return item == null ? null : item.getBlurb();
	}

	public Blurbs getBlurbs() {
		return item == null ? null : item.getBlurbs();
	}

	public Signature getSignature() {
		return item == null ? null : item.getSignature();
	}

	public Media getMedia() {
		return item == null ? null : item.getMedia();
	}

	public Audio getAudio() {
		return item == null ? null : item.getAudio();
	}

	public Link getLink() {
		return item == null ? null : item.getLink();
	}

	public Link getOfflineLink() {
		return item == null ? null : item.getOfflineLink();
	}

	public List<Link> getRelatedLinks() {
		return item == null ? null : item.getRelatedLinks();
	}
}
