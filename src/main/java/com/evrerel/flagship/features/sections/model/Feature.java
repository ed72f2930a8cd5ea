package com.evrerel.flagship.features.sections.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Item holding feature entries; also the fallback for an unknown item_type.
 */
public class Feature extends Item {

	@SerializedName("items") public List<BaseFeatureItem> items = new ArrayList<>();

	public List<BaseFeatureItem> getItems() {
		return items;
	}
}
