/*
 * Maps the page JSON's hyphenated region keys onto Region fields and exposes each through a
 * getter. getRegions bundles the top, main and bottom content regions into a new mutable list in
 * that order. The furniture and right-rail regions are never part of that list.
 */
package com.evrerel.flagship.features.sections.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import java.util.Arrays;

public final class RegionsContainer implements Serializable {

	public RegionsContainer() {
	}

	public final List<Region> getRegions() {
		// The array always has three slots, so the empty branch below is never taken; a region
		// absent from the JSON appears in the list as a null entry.
		Region[] regions = new Region[]{topRegion, mainRegion, bottomRegion};
		return regions.length == 0 ? new ArrayList<>() : new ArrayList<>(Arrays.asList(regions));
	}

	public final Region getRightRail() {
		return null;
	}

	public final Region getBottomFurniture() {
		return bottomFurniture;
	}

	public final Region getBottomRegion() {
		return bottomRegion;
	}

	public final Region getMainRegion() {
		return mainRegion;
	}

	public final Region getTopFurniture() {
		return topFurniture;
	}

	public final Region getTopRegion() {
		return topRegion;
	}

	@SerializedName("bottom-furniture")
    public Region bottomFurniture;
	@SerializedName("bottom-content")
    public Region bottomRegion;
	@SerializedName("main-content")
    public Region mainRegion;
	@SerializedName("right-rail")
    public Region rightRailInt;
	@SerializedName("top-furniture")
    public Region topFurniture;
	@SerializedName("top-content")
    public Region topRegion;
}
