/*
 * Base of every page-builder item: its item_type, its label headline and its bottom border style.
 * Gson reads these from JSON and leaves them null when their keys are missing.
 */
package com.evrerel.flagship.features.sections.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Page-builder item. ItemDeserializer picks the subclass from item_type.
 */
public abstract class Item implements Serializable {

	@SerializedName("item_type") public String itemType;
	@SerializedName("label") public Headline label;
	/**
	 * Null when the key is absent; BorderStyle.NONE only when the JSON says "none".
	 */
	@SerializedName("border_bottom_style") public BorderStyle borderBottomStyle;

	public String getItemType() {
		return itemType;
	}

	public Headline getLabel() {
		return label;
	}

	public BorderStyle getBorderBottomStyle() {
		return borderBottomStyle;
	}
}
