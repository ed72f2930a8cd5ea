/*
 * Gson model of a story entry: its headline, deck, blurbs, signature, media, audio and links. Each
 * field is read from the JSON key given and is null when that key is absent; the getters return
 * the fields as they are.
 */
package com.evrerel.flagship.features.sections.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Story entry of a feature: the content that a HomepageStory shows.
 */
public class FeatureItem extends BaseFeatureItem {

	@SerializedName("headline") public Headline headline;
	@SerializedName("deck") public String deck;
	@SerializedName("blurb") public String blurb;
	@SerializedName("blurbs") public Blurbs blurbs;
	@SerializedName("signature") public Signature signature;
	@SerializedName("media") public Media media;
	@SerializedName("audio") public Audio audio;
	@SerializedName("link") public Link link;
	/**
	 * A separate link read from offline_link, kept alongside the main link.
	 */
	@SerializedName("offline_link") public Link offlineLink;
	/**
	 * Null, not empty, when related_links is absent.
	 */
	@SerializedName("related_links") public List<Link> relatedLinks;

	public Headline getHeadline() {
		return headline;
	}

	public String getDeck() {
		return deck;
	}

	public String getBlurb() {
		return blurb;
	}

	public Blurbs getBlurbs() {
		return blurbs;
	}

	public Signature getSignature() {
		return signature;
	}

	public Media getMedia() {
		return media;
	}

	public Audio getAudio() {
		return audio;
	}

	public Link getLink() {
		return link;
	}

	public Link getOfflineLink() {
		return offlineLink;
	}

	public List<Link> getRelatedLinks() {
		return relatedLinks;
	}
}
