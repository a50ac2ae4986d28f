/*
 * Orders a fleet can be given with CampaignFleetAPI.addAssignment, each together with a target
 * entity.
 */
package com.fs.starfarer.api.campaign;

public enum FleetAssignment {
	FOLLOW,
	GO_TO_LOCATION,
	GO_TO_LOCATION_AND_DESPAWN,
	HOLD,
	INTERCEPT,
	ORBIT_AGGRESSIVE,
	ORBIT_PASSIVE,
	PATROL_SYSTEM,
	STANDING_DOWN,
}
