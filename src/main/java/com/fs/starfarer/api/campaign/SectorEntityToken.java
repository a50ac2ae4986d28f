/*
 * Anything placed in a campaign location: id, name, faction, tags, memory, market and active
 * person, position and velocity. An entity can have either a circular orbit around a focus or any
 * OrbitAPI. Its position is available both within its own location and in hyperspace, so that
 * entities in different systems can be compared.
 */
package com.fs.starfarer.api.campaign;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;

public interface SectorEntityToken {

	String getId();

	MemoryAPI getMemoryWithoutUpdate();

	PersonAPI getActivePerson();

	MarketAPI getMarket();

	FactionAPI getFaction();

	String getName();

	Vector2f getLocation();

	void setLocation(float x, float y);

	void setFaction(String factionId);

	boolean hasTag(String tag);

	OrbitAPI getOrbit();

	LocationAPI getContainingLocation();

	Vector2f getLocationInHyperspace();

	boolean isInHyperspace();

	StarSystemAPI getStarSystem();

	void setFacing(float facing);

	/**
	 * True when the entity is in the location the player fleet is in.
	 */
	boolean isInCurrentLocation();

	Vector2f getVelocity();

	float getRadius();

	void addTag(String tag);

	void removeTag(String tag);

	void setSensorProfile(Float sensorProfile);

	void setId(String id);

	void setOrbit(OrbitAPI orbit);

	/**
	 * orbitDays is the time for one full circle; getCircularOrbitPeriod returns it.
	 */
	void setCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays);

	float getCircularOrbitAngle();

	float getCircularOrbitRadius();

	float getCircularOrbitPeriod();

	SectorEntityToken getOrbitFocus();
}
