/*
 * Keeps a patrol going around its home system. Each pickNext either queues one more PATROL_SYSTEM
 * assignment at the home market's primary entity, or queues the standard return and sets done when
 * there is no home or the route has expired. getHome works out the home again on every call,
 * taking the route's market over the fleet's source market.
 */
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager.RouteData;
import com.fs.starfarer.api.impl.campaign.procgen.themes.BaseAssignmentAI;
import com.fs.starfarer.api.util.Misc;

/**
 * Keeps a patrol patrolling the system of its home market (the route's market, else the fleet's
 * source market), PATROL_DAYS at a time. Once its route has expired, or when it has no home,
 * it goes home to despawn.
 */
public class PatrolAssignmentAIV4 extends BaseAssignmentAI {

	/**
	 * Length in days of each patrol assignment.
	 */
	public static float PATROL_DAYS = 30f;

	protected RouteData route;

	public PatrolAssignmentAIV4(CampaignFleetAPI fleet, RouteData route) {
		this.fleet = fleet;
		this.route = route;
		// Fleet and route are set first because pickNext reads both.
		giveInitialAssignments();
	}

	@Override
	protected void giveInitialAssignments() {
		pickNext();
	}

	protected MarketAPI getHome() {
		if (route != null && route.getMarket() != null) return route.getMarket();
		return Misc.getSourceMarket(fleet);
	}

	@Override
	protected void pickNext() {
		MarketAPI home = getHome();
		// Expiry is checked only here, when the next assignment is chosen.
		if (home == null || home.getPrimaryEntity() == null || (route != null && route.isExpired())) {
			Misc.giveStandardReturnToSourceAssignments(fleet, true);
			done = true;
			return;
		}
		fleet.addAssignment(FleetAssignment.PATROL_SYSTEM, home.getPrimaryEntity(), PATROL_DAYS,
				"patrolling around " + home.getName());
	}
}
