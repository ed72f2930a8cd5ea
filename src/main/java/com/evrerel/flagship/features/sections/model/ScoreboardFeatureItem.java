package com.evrerel.flagship.features.sections.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "event" of a scoreboard feature: its title and games.
 */
public final class ScoreboardFeatureItem extends BaseFeatureItem {

	@SerializedName("title") public String title;
	@SerializedName("games") public List<SportsGame> games;

	public String getTitle() {
		return title;
	}

	public List<SportsGame> getGames() {
		return games;
	}
}
