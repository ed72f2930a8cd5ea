/*
 * Gson model of a page response, holding its name, checksum, last-modified text, regions and
 * tracking, each read from its snake_case key and returned unchanged by a getter. It implements
 * Serializable, so Java serialization of it also needs RegionsContainer and Tracking to be
 * serializable.
 */
package com.evrerel.flagship.features.sections.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One section front as the page-builder API returns it.
 */
public final class PageBuilderAPIResponse implements Serializable {

	@SerializedName("name") public String name;
	@SerializedName("checksum") public String checksum;
	/**
	 * This value is kept as raw text and is not parsed into a Date here.
	 */
	@SerializedName("last_modified") public String lastModified;
	@SerializedName("regions") public RegionsContainer regionsContainer;
	@SerializedName("tracking") public Tracking tracking;

	public String getName() {
		return name;
	}

	public String getChecksum() {
		return checksum;
	}

	public String getLastModified() {
		return lastModified;
	}

	public RegionsContainer getRegionsContainer() {
		return regionsContainer;
	}

	public Tracking getTracking() {
		return tracking;
	}
}
