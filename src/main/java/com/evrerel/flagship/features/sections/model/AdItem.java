/*
 * Gson model of a feature's ad entry: the ad's properties, a commercial node and a page URL. Each
 * field is read from the JSON key given and stays null when that key is absent; the getters return
 * the fields as they are.
 */
package com.evrerel.flagship.features.sections.model;

import com.google.gson.annotations.SerializedName;

/**
 * Ad slot of a feature, recognised by its "ad" object.
 */
public final class AdItem extends BaseFeatureItem {

	@SerializedName("ad") public AdProperties properties;
	@SerializedName("commercial_node") public String commercialNode;
	@SerializedName("page_url") public String pageUrl;

	public AdProperties getProperties() {
		return properties;
	}

	public String getCommercialNode() {
		return commercialNode;
	}

	public String getPageUrl() {
		return pageUrl;
	}
}
