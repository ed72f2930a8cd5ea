/*
 * Gson model of a medal-table feature item. It holds a title, link text, a Link and one
 * CountryMedalItem per country. Each getter returns its field as parsed, so any of them is null
 * when the JSON omits it.
 */
package com.evrerel.flagship.features.sections.model;

import com.evrerel.flagship.json.CountryMedalItem;
import com.google.gson.annotations.SerializedName;

/**
 * A medal table, recognised by its "medals" list.
 */
public final class OlympicsMedalsFeatureItem extends BaseFeatureItem {

	@SerializedName("title") public String title;
	@SerializedName("link_text") public String linkText;
	@SerializedName("link") public Link link;
	@SerializedName("medals") public CountryMedalItem[] medals;

	public String getTitle() {
		return title;
	}

	public String getLinkText() {
		return linkText;
	}

	public Link getLink() {
		return link;
	}

	public CountryMedalItem[] getMedals() {
		return medals;
	}
}
