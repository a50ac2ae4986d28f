/*
 * Walks a fleet through a trade route as a state machine on step. Each pickNext adds one
 * assignment for the current step and moves step on: load, travel, unload, then return and
 * despawn. done is set after the last step is queued. The route's custom data is read again on
 * each call, so markets that disappear partway send the fleet home instead.
 */
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager.RouteData;
import com.fs.starfarer.api.impl.campaign.procgen.themes.BaseAssignmentAI;
import com.fs.starfarer.api.util.Misc;

/**
 * Runs a trade fleet along its route: it loads at the route's from market, travels to the to
 * market, unloads there, and goes back to from to despawn. A route whose markets are missing
 * sends the fleet home.
 */
public class EconomyFleetAssignmentAI extends BaseAssignmentAI {

	/**
	 * The markets an economy route runs between.
	 */
	public static class EconomyRouteData {
		public MarketAPI from;
		public MarketAPI to;
	}

	public static float LOAD_DAYS = 3f;
	/**
	 * Time limit in days for each travel leg, far above the LOAD_DAYS spent orbiting.
	 */
	public static float TRAVEL_DAYS = 1000f;

	protected RouteData route;
	/**
	 * Counts assignments given: 0 queues loading, and 3 or more reach the final return branch.
	 */
	protected int step = 0;

	public EconomyFleetAssignmentAI(CampaignFleetAPI fleet, RouteData route) {
		this.fleet = fleet;
		this.route = route;
		// Fleet and route are set first because pickNext reads both.
		giveInitialAssignments();
	}

	@Override
	protected void giveInitialAssignments() {
		pickNext();
	}

	@Override
	protected void pickNext() {
		EconomyRouteData data = null;
		// Custom data of any other type counts as missing.
		if (route != null && route.getCustom() instanceof EconomyRouteData) {
			data = (EconomyRouteData) route.getCustom();
		}
		if (data == null || data.from == null || data.to == null ||
				data.from.getPrimaryEntity() == null || data.to.getPrimaryEntity() == null) {
			Misc.giveStandardReturnToSourceAssignments(fleet, true);
			done = true;
			return;
		}
		if (step == 0) {
			fleet.addAssignment(FleetAssignment.ORBIT_PASSIVE, data.from.getPrimaryEntity(), LOAD_DAYS,
					"loading cargo at " + data.from.getName());
		} else if (step == 1) {
			fleet.addAssignment(FleetAssignment.GO_TO_LOCATION, data.to.getPrimaryEntity(), TRAVEL_DAYS,
					"delivering cargo to " + data.to.getName());
		} else if (step == 2) {
			fleet.addAssignment(FleetAssignment.ORBIT_PASSIVE, data.to.getPrimaryEntity(), LOAD_DAYS,
					"unloading cargo at " + data.to.getName());
		} else {
			fleet.addAssignment(FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, data.from.getPrimaryEntity(), TRAVEL_DAYS,
					"returning to " + data.from.getName());
			done = true;
		}
		// Also moves on after the final step, which does no harm since done is already set.
		step++;
	}
}
