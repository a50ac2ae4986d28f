/*
 * Gives a market's stats that are looked up by id.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.DynamicStatsAPI;

public interface MarketStatsAPI {

	DynamicStatsAPI getDynamic();
}
