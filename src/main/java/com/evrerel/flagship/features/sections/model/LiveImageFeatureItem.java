/*
 * A FeatureItem that adds an untyped screenshot-info map and link text, which Gson reads from
 * screenshot_info and link_text; the getters return them as parsed.
 */
package com.evrerel.flagship.features.sections.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public final class LiveImageFeatureItem extends FeatureItem {

	@SerializedName("screenshot_info") public Map<String, Object> screenShotInfo;
	@SerializedName("link_text") public String linkText;

	public Map<String, Object> getScreenShotInfo() {
		return screenShotInfo;
	}

	public String getLinkText() {
		return linkText;
	}
}
