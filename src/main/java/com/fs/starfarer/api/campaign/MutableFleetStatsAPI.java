/*
 * A fleet's modifiable stats, reached through CampaignFleetAPI.getStats, with keyed dynamic stats.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.combat.DynamicStatsAPI;

public interface MutableFleetStatsAPI {

	DynamicStatsAPI getDynamic();
}
