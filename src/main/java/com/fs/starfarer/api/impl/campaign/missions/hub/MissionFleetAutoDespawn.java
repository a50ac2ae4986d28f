/*
 * Runs every frame but checks only about once per game day whether the fleet can go. advance turns
 * frame seconds into days and feeds the interval. Only on an elapsed tick does it ask whether the
 * mission is over and whether isPlayerNear is false, and then it despawns the fleet. done is set
 * either by that despawn or by the fleet dying, and after that the script does nothing.
 */
package com.fs.starfarer.api.impl.campaign.missions.hub;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

/**
 * Despawns a mission's fleet once the mission is over and the player can not see it go: the fleet
 * is in another location than the player's, or farther than DESPAWN_DIST from the player fleet.
 */
public class MissionFleetAutoDespawn implements EveryFrameScript {

	/**
	 * Distance in map units. At exactly 4000 or more the player counts as far, so 3999 keeps the
	 * fleet and 4000 lets it despawn.
	 */
	public static float DESPAWN_DIST = 4000f;

	protected BaseHubMission mission;
	protected CampaignFleetAPI fleet;
	/**
	 * Checks come at a random spacing of half a day to a day and a half of game time, not every
	 * frame.
	 */
	protected IntervalUtil interval = new IntervalUtil(0.5f, 1.5f);
	protected boolean done = false;

	public MissionFleetAutoDespawn(BaseHubMission mission, CampaignFleetAPI fleet) {
		this.mission = mission;
		this.fleet = fleet;
	}

	public void advance(float amount) {
		if (done) return;
		if (!fleet.isAlive()) {
			done = true;
			return;
		}
		// The interval counts in days, so frame time is converted first.
		float days = Global.getSector().getClock().convertToDays(amount);
		interval.advance(days);
		if (!interval.intervalElapsed()) return;

		// A null mission never counts as over, so such a fleet stays until it dies.
		if (mission == null || !mission.isMissionOver()) return;
		if (isPlayerNear()) return;

		fleet.despawn(FleetDespawnReason.PLAYER_FAR_AWAY, null);
		done = true;
	}

	protected boolean isPlayerNear() {
		CampaignFleetAPI player = Global.getSector().getPlayerFleet();
		// With no player fleet, or with this fleet outside any location, the player counts as far
		// and the despawn may go ahead.
		if (player == null || fleet.getContainingLocation() == null) return false;
		if (player.getContainingLocation() != fleet.getContainingLocation()) return false;
		return Misc.getDistance(player.getLocation(), fleet.getLocation()) < DESPAWN_DIST;
	}

	public boolean isDone() {
		return done;
	}

	public boolean runWhilePaused() {
		return false;
	}
}
