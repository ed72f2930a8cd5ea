/*
 * An item that holds a list of child items; the list is null when the JSON has no items key.
 */
package com.evrerel.flagship.features.sections.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class Container extends Item {

	@SerializedName("items") public List<Item> items;

	public List<Item> getItems() {
		return items;
	}
}
