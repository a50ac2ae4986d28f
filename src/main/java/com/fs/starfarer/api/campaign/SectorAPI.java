/*
 * The whole campaign, reached through Global.getSector. It gives the player's fleet, faction,
 * stats and memory, factions by id, locations and star systems, entities by id, and the economy,
 * intel, clock, UI, rules and listeners. It also runs sector-wide per-frame scripts, which are
 * added with addScript and taken off with removeScript.
 */
package com.fs.starfarer.api.campaign;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.campaign.rules.RulesAPI;

import com.fs.starfarer.api.characters.PersonAPI;
import java.util.List;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import com.fs.starfarer.api.characters.ImportantPeopleAPI;

public interface SectorAPI {

	CampaignFleetAPI getPlayerFleet();

	ImportantPeopleAPI getImportantPeople();

	FactionAPI getFaction(String factionId);

	FactionAPI getPlayerFaction();

	MemoryAPI getMemoryWithoutUpdate();

	MemoryAPI getPlayerMemoryWithoutUpdate();

	IntelManagerAPI getIntelManager();

	CampaignClockAPI getClock();

	EconomyAPI getEconomy();

	CampaignUIAPI getCampaignUI();

	LocationAPI getHyperspace();

	void addScript(EveryFrameScript script);

	List<LocationAPI> getAllLocations();

	SectorEntityToken getEntityById(String id);

	void removeScript(EveryFrameScript script);

	List<StarSystemAPI> getStarSystems();

	/**
	 * Looks up a system by the name passed in, where getEntityById works by id.
	 */
	StarSystemAPI getStarSystem(String name);

	/**
	 * Applies a reputation action (a CoreReputationPlugin.RepActionEnvelope) to the player's
	 * relationship with the person.
	 */
	void adjustPlayerReputation(Object action, PersonAPI person);

	ListenerManagerAPI getListenerManager();

	RulesAPI getRules();

	MutableCharacterStatsAPI getPlayerStats();

	/**
	 * Seed of the player's current battle; the same battle always gives the same seed.
	 */
	long getPlayerBattleSeed();

	/**
	 * The location the player fleet is in, which is the one SectorEntityToken.isInCurrentLocation
	 * refers to.
	 */
	LocationAPI getCurrentLocation();
}
