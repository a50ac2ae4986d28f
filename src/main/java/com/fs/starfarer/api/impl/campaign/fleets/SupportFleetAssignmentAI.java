/*
 * Runs as a script on one support fleet and checks its RouteData each frame, acting only when the
 * route's current segment object changes. The segment's id is read as a SupportFleetSpawner phase
 * and turned into one fleet assignment aimed at the segment's destination. The route manager
 * decides when phases change, based on elapsed days. The script finishes once the fleet dies or
 * the route expires.
 */
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager.RouteData;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager.RouteSegment;
import com.fs.starfarer.api.impl.campaign.missions.hub.MissionFleetAutoDespawn;
import com.fs.starfarer.api.impl.campaign.missions.hub.TriggerFleetAssignmentAI;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.MiscCMD.SupportFleetType;
import com.fs.starfarer.api.util.Misc;

/**
 * Drives a support fleet through its route's phases: it waits at the source market while being
 * organized, travels to the destination's jump point, waits there, and returns home to despawn.
 * New orders are given whenever the route enters another phase. Once the fleet has been sent home
 * by anyone, its orders are left alone.
 */
public class SupportFleetAssignmentAI implements EveryFrameScript {

	/** Long enough that an order lasts until the next phase replaces it. */
	public static float TRAVEL_ORDER_DAYS = 1000f;

	protected SupportFleetSpawner spawner;
	protected CampaignFleetAPI fleet;
	protected RouteData route;
	/**
	 * The last segment that was given orders; comparing by reference means each segment produces
	 * orders only once.
	 */
	protected RouteSegment given = null;
	protected boolean done = false;

	/**
	 * Takes the fleet over: the order and despawn scripts a fleet creator mission gave it are
	 * removed, so only the route decides where it goes.
	 */
	public SupportFleetAssignmentAI(SupportFleetSpawner spawner, CampaignFleetAPI fleet, RouteData route) {
		this.spawner = spawner;
		this.fleet = fleet;
		this.route = route;
		fleet.removeScriptsOfClass(TriggerFleetAssignmentAI.class);
		fleet.removeScriptsOfClass(MissionFleetAutoDespawn.class);
	}

	public void advance(float amount) {
		if (done) return;
		if (!fleet.isAlive() || route.isExpired()) {
			done = true;
			return;
		}
		// Checked before the segment, so a fleet already heading home keeps its return orders
		// through any later phases.
		if (fleet.getMemoryWithoutUpdate().contains(Misc.FLEET_RETURNING_TO_DESPAWN)) return;

		RouteSegment curr = route.getCurrent();
		if (curr == null || curr == given) return;
		given = curr;
		giveAssignment(curr);
	}

	protected void giveAssignment(RouteSegment seg) {
		int phase = seg.getId();
		// Return orders are added without clearing the old ones; every other phase replaces all
		// existing assignments.
		if (phase == SupportFleetSpawner.RETURN_PHASE) {
			Misc.giveStandardReturnToSourceAssignments(fleet, true);
			return;
		}

		// Cleared before the phase is checked, so a segment id that matches no phase leaves the
		// fleet without orders.
		fleet.clearAssignments();
		SectorEntityToken target = seg.getDestination();
		if (phase == SupportFleetSpawner.PREP_PHASE) {
			// Covers the rest of this segment plus any remaining route delay, with a minimum of
			// 0.1 days. Example: 5 days left and a 2-day delay give a 7-day orbit.
			float days = Math.max(seg.getRemainingDays() + route.getDelay(), 0.1f);
			fleet.addAssignment(FleetAssignment.ORBIT_PASSIVE, target, days, "preparing for deployment");
		} else if (phase == SupportFleetSpawner.TRAVEL_PHASE) {
			fleet.addAssignment(FleetAssignment.GO_TO_LOCATION, target, TRAVEL_ORDER_DAYS, getTravelText());
		} else if (phase == SupportFleetSpawner.WAIT_PHASE) {
			FleetAssignment wait = FleetAssignment.ORBIT_PASSIVE;
			// A task force waits in an aggressive orbit; every other support fleet type waits
			// passively.
			if (spawner.type == SupportFleetType.TASK_FORCE) {
				wait = FleetAssignment.ORBIT_AGGRESSIVE;
			}
			fleet.addAssignment(wait, target, TRAVEL_ORDER_DAYS, "waiting for orders");
		}
	}

	protected String getTravelText() {
		StarSystemAPI system = Misc.getStarSystemForAnchor(spawner.dest);
		// When no star system is found, the text names no place.
		if (system != null) {
			return "traveling to the " + system.getNameWithLowercaseType();
		}
		return "traveling";
	}

	public boolean isDone() {
		return done;
	}

	public boolean runWhilePaused() {
		return false;
	}
}
