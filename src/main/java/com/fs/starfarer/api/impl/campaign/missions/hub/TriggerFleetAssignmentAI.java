/*
 * Acts only on frames when the fleet is idle. The first idle frame queues a patrol followed by a
 * way out. The next idle frame comes after those orders are used up or cleared, and it ends the
 * script. gaveOrders and done form the sequence: both false, then gaveOrders true while the queued
 * orders run, then done.
 */
package com.fs.starfarer.api.impl.campaign.missions.hub;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.util.Misc;

/**
 * Gives a trigger-built fleet orders when it has none: it patrols around its home (the market it
 * came from) for PATROL_DAYS, then returns there and despawns. Without a home it patrols where it
 * is and then despawns. Orders someone else gives come first; the script only fills gaps.
 */
public class TriggerFleetAssignmentAI implements EveryFrameScript {

	public static float PATROL_DAYS = 30f;

	protected CampaignFleetAPI fleet;
	protected SectorEntityToken home;
	protected boolean gaveOrders = false;
	protected boolean done = false;

	public TriggerFleetAssignmentAI(CampaignFleetAPI fleet, SectorEntityToken home) {
		this.fleet = fleet;
		this.home = home;
	}

	public void advance(float amount) {
		if (done) return;
		if (!fleet.isAlive()) {
			done = true;
			return;
		}
		// A fleet outside any location cannot make a token to patrol around, so the script waits.
		if (fleet.getContainingLocation() == null) return;
		if (fleet.getCurrentAssignment() != null) return;

		// Being idle again after giving orders means the queued orders finished or were removed,
		// and they are never reissued.
		if (gaveOrders) {
			done = true;
			return;
		}
		gaveOrders = true;

		SectorEntityToken target = home;
		// A home in a different location cannot be patrolled around, so the fleet patrols a token
		// at its own position and still returns home afterwards.
		if (target == null || target.getContainingLocation() != fleet.getContainingLocation()) {
			target = fleet.getContainingLocation().createToken(fleet.getLocation().x, fleet.getLocation().y);
		}
		fleet.addAssignment(FleetAssignment.PATROL_SYSTEM, target, PATROL_DAYS, "patrolling");
		if (home != null) {
			Misc.giveStandardReturnAssignments(fleet, home, null, true);
		} else {
			// With no home, the fleet goes back to the patrol token and despawns there; 1000 is
			// the order's duration, in the same unit as PATROL_DAYS.
			fleet.addAssignment(FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, target, 1000f, "leaving");
		}
	}

	public boolean isDone() {
		return done;
	}

	public boolean runWhilePaused() {
		return false;
	}
}
