/*
 * A faction: its id, names, colours, logo and crest, relationships with other factions by id,
 * known ships and weapons, doctrine, portrait picks, and a factory for random people. The logo,
 * crest and description id can be overridden.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.awt.Color;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import com.fs.starfarer.api.characters.PersonAPI;

public interface FactionAPI {

	String getId();

	/**
	 * Relationship values run from -1 to 1, and RepLevel.getLevelFor turns one into a named level.
	 */
	float getRelationship(String factionId);

	Color getColor();

	Color getBaseUIColor();

	boolean isPlayerFaction();

	void setRelationship(String factionId, float relationship);

	void setShowInIntelTab(boolean showInIntelTab);

	String getFleetTypeName(String fleetType);

	PersonAPI createRandomPerson();

	PersonAPI createRandomPerson(Random random);

	String getLogo();

	String getCrest();

	void setFactionLogoOverride(String logo);

	void setFactionCrestOverride(String crest);

	void setDescIdOverride(String descId);

	void addKnownWeapon(String weaponId, boolean setToPriority);

	void addKnownShip(String hullId, boolean setToPriority);

	Set<String> getKnownShips();

	Map<String, Float> getModifiedWeaponSellFrequency();

	FactionDoctrineAPI getDoctrine();

	String getDisplayName();

	WeightedRandomPicker<String> getPortraits(FullName.Gender gender);
}
