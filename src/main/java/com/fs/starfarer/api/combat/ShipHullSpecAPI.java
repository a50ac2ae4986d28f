/*
 * A hull's fixed data: size, tags, id and fleet point value.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;

public interface ShipHullSpecAPI {

	HullSize getHullSize();

	boolean hasTag(String tag);

	String getHullId();

	int getFleetPoints();
}
