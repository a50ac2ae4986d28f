/*
 * The strategic module of a ModularFleetAIAPI; its only member is the do-not-attack tracker.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.util.TimeoutTracker;

public interface StrategicModuleAPI {

	/**
	 * Entities the fleet will not attack until their timeout, in days, runs out.
	 */
	TimeoutTracker<SectorEntityToken> getDoNotAttack();
}
