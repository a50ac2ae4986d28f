/*
 * Each frame, updates seenByPlayer, which never resets once true. When the fleet is idle it queues
 * one order: an intercept of the player for HUNT_DAYS, or a patrol of the system for PATROL_DAYS.
 * The choice is made again after each order ends, so a patrolling fleet switches to hunting at the
 * first idle frame after the player is seen.
 */
package com.fs.starfarer.api.impl.combat.threat;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.StarSystemAPI;

/**
 * Keeps a threat fleet busy in its star system. Whenever it has no orders it hunts the player if
 * the player has been seen and is in the system, and otherwise patrols the system.
 */
public class ThreatFleetBehaviorScript implements EveryFrameScript {

	public static float HUNT_DAYS = 10f;
	public static float PATROL_DAYS = 30f;

	protected CampaignFleetAPI fleet;
	protected StarSystemAPI system;
	protected boolean seenByPlayer = false;

	public ThreatFleetBehaviorScript(CampaignFleetAPI fleet, StarSystemAPI system) {
		this.fleet = fleet;
		this.system = system;
	}

	/**
	 * The fleet knows about the player from now on.
	 */
	public void setSeenByPlayer() {
		seenByPlayer = true;
	}

	public void advance(float amount) {
		if (!fleet.isAlive()) return;
		// Checked before the idle test, so sightings during an order still count.
		if (fleet.isVisibleToPlayerFleet()) seenByPlayer = true;
		if (fleet.getCurrentAssignment() != null) return;

		CampaignFleetAPI player = Global.getSector().getPlayerFleet();
		// The player has to be in this fleet's system; anywhere else the fleet patrols even after
		// being seen.
		if (seenByPlayer && player != null && player.getContainingLocation() == system) {
			fleet.addAssignment(FleetAssignment.INTERCEPT, player, HUNT_DAYS);
		} else {
			// Patrols around a token at the system's origin.
			fleet.addAssignment(FleetAssignment.PATROL_SYSTEM, system.createToken(new Vector2f(0, 0)), PATROL_DAYS);
		}
	}

	public boolean isDone() {
		// Ends only when the fleet dies.
		return !fleet.isAlive();
	}

	public boolean runWhilePaused() {
		return false;
	}
}
