/*
 * A commodity's state on one market, reached through MarketAPI.getCommodityData: its highest local
 * supply and an availability stat that carries temporary modifiers.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStatWithTempMods;

public interface CommodityOnMarketAPI {

	/**
	 * The highest supply of the commodity the market's industries produce, in units of the
	 * economy (0 to about 10).
	 */
	float getMaxSupply();

	/**
	 * Availability of the commodity on the market; temporary modifiers count down by days.
	 */
	MutableStatWithTempMods getAvailableStat();
}
