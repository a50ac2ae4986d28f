/*
 * The fixed data of a commodity from SettingsAPI.getCommoditySpec: its id, name, base price and
 * type flags.
 */
package com.fs.starfarer.api.campaign.econ;

public interface CommoditySpecAPI {

	String getId();

	float getBasePrice();

	boolean isFuel();

	boolean isPersonnel();

	boolean isNonEcon();

	boolean isMeta();

	String getName();
}
