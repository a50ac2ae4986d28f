/*
 * Read-only access to loaded game data: commodity, hull, hull mod and planet specs, descriptions
 * and sprite names, plus keyed setting values, the current game state and the dev-mode flag.
 */
package com.fs.starfarer.api;

import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.campaign.PlanetSpecAPI;

import java.awt.Color;
import java.util.List;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;

public interface SettingsAPI {

	CommoditySpecAPI getCommoditySpec(String commodityId);

	boolean isDevMode();

	String getSpriteName(String category, String id);

	ShipHullSpecAPI getHullSpec(String hullId);

	float getFloat(String key);

	boolean getBoolean(String key);

	/**
	 * Reads the element at index from the array setting stored under key, where getInt reads a
	 * single value.
	 */
	int getIntFromArray(String key, int index);

	float getMaxSensorRange();

	float getMaxSensorRangeHyper();

	Color getBasePlayerColor();

	List<ShipHullSpecAPI> getAllShipHullSpecs();

	int getInt(String key);

	List<PlanetSpecAPI> getAllPlanetSpecs();

	GameState getCurrentState();

	HullModSpecAPI getHullModSpec(String modId);

	Description getDescription(String id, Description.Type type);
}
