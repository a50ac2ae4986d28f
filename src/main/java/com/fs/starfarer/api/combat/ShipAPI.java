/*
 * A ship in combat: the hull size classes, its fleet member id and its current combat readiness.
 */
package com.fs.starfarer.api.combat;

public interface ShipAPI {

	public static enum HullSize {
		DEFAULT,
		FIGHTER,
		FRIGATE,
		DESTROYER,
		CRUISER,
		CAPITAL_SHIP,
	}

	String getFleetMemberId();

	float getCurrentCR();
}
