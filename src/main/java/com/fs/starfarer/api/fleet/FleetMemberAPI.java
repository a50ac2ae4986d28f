/*
 * One ship in a fleet: identity, captain, hull and variant, combat readiness through its repair
 * tracker, stats, status, and deployment and fleet point costs.
 */
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

public interface FleetMemberAPI {

	String getId();

	void setId(String id);

	PersonAPI getCaptain();

	void setCaptain(PersonAPI captain);

	String getShipName();

	ShipHullSpecAPI getHullSpec();

	ShipVariantAPI getVariant();

	void setVariant(ShipVariantAPI variant, boolean withRefit, boolean withStatsUpdate);

	RepairTrackerAPI getRepairTracker();

	MutableShipStatsAPI getStats();

	boolean isMothballed();

	boolean isCapital();

	float getDeploymentPointsCost();

	boolean isCivilian();

	boolean isFrigate();

	void updateStats();

	int getFleetPointCost();

	FleetMemberStatusAPI getStatus();
}
