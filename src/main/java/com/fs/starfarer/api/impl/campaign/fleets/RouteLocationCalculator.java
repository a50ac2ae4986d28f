/*
 * Estimates travel days between two entities from fixed speeds. A trip within one location uses
 * its straight distance; other trips add the distance out of the source system, the light-years
 * through hyperspace and the distance into the destination system.
 */
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.util.Misc;

/**
 * Travel-time estimates for routes. A trip inside one location is its straight distance; a trip
 * between locations leaves the source's star system, crosses hyperspace, and enters the
 * destination's star system.
 */
public class RouteLocationCalculator {

	/** In-system travel speed, in units per day. */
	public static float IN_SYSTEM_UNITS_PER_DAY = 1500f;
	/** Hyperspace travel speed, in light-years per day. */
	public static float HYPERSPACE_LY_PER_DAY = 1f;

	public static float getTravelDays(SectorEntityToken from, SectorEntityToken to) {
		// A missing endpoint counts as no travel at all.
		if (from == null || to == null) return 0f;
		// Locations are compared by reference. Example: two entities 3000 units apart in one
		// system give 3000 / 1500 = 2 days.
		if (from.getContainingLocation() == to.getContainingLocation()) {
			return Misc.getDistance(from.getLocation(), to.getLocation()) / IN_SYSTEM_UNITS_PER_DAY;
		}
		float days = 0f;
		days += getDaysToLeaveSystem(from);
		days += Misc.getDistanceLY(from.getLocationInHyperspace(), to.getLocationInHyperspace()) / HYPERSPACE_LY_PER_DAY;
		// The destination's distance from its system's center counts as the time needed to reach
		// it after arriving.
		days += getDaysToLeaveSystem(to);
		return days;
	}

	/**
	 * From the entity to the edge of its star system, taken as its distance from the system's
	 * center; 0 in hyperspace.
	 */
	protected static float getDaysToLeaveSystem(SectorEntityToken entity) {
		if (entity.isInHyperspace()) return 0f;
		// Example: an entity at (3000, 4000) is 5000 units out, so 5000 / 1500 ≈ 3.3 days; an
		// entity in hyperspace adds nothing.
		return entity.getLocation().length() / IN_SYSTEM_UNITS_PER_DAY;
	}
}
