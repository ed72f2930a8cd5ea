/*
 * Gson model for a chain container that adds a chain name and type, a column arrangement and a
 * left-column-mobile-first flag to Container.
 */
package com.evrerel.flagship.features.sections.model;

import com.google.gson.annotations.SerializedName;

public final class Chain extends Container {

	@SerializedName("chain_name") public String chainName;
	@SerializedName("chain_type") public String chainType;
	@SerializedName("column_arrangement") public String columnArrangement;
	@SerializedName("is_left_column_mobile_first") public boolean isLeftColumnMobileFirst;

}
