/*
 * Lists a battle's fleets both as they are now and as they were at the start, and tells whether a
 * fleet lost against a given winner.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface BattleAPI {

	/**
	 * The fleets of both sides as they were when the battle started.
	 */
	List<CampaignFleetAPI> getSnapshotBothSides();

	List<CampaignFleetAPI> getBothSides();

	boolean wasFleetDefeated(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner);
}
