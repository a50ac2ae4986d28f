/*
 * A fleet in the campaign: a SectorEntityToken with cargo, members, a commander, a faction,
 * per-frame scripts and AI orders. Orders are given as a FleetAssignment with a target entity and
 * a maximum time in days, and optionally action text and Script hooks for start and completion.
 * The addAssignmentAtStart versions place an order ahead of the others, clearAssignments drops
 * them all, and getCurrentAssignment reports the order being carried out.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface CampaignFleetAPI extends SectorEntityToken {

	CargoAPI getCargo();

	FleetDataAPI getFleetData();

	PersonAPI getCommander();

	void setCommander(PersonAPI commander);

	FleetMemberAPI getFlagship();

	int getFleetPoints();

	boolean isPlayerFleet();

	void setName(String name);

	void setNoFactionInName(boolean noFactionInName);

	void setFaction(String factionId, boolean includeCaptains);

	FleetInflater getInflater();

	void despawn(FleetDespawnReason reason, Object param);

	void addScript(EveryFrameScript script);

	void removeScriptsOfClass(Class<?> c);

	boolean hasScriptOfClass(Class<?> c);

	void clearAssignments();

	/**
	 * maxDurationInDays limits how long the fleet keeps at this order.
	 */
	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays);

	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText);

	/**
	 * onCompletion runs when this order ends, for example to give the fleet its next order.
	 */
	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, Script onCompletion);

	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText, Script onCompletion);

	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText, boolean addTimeToNext, Script onStart, Script onCompletion);

	boolean isAlive();

	boolean isEmpty();

	void setNoAutoDespawn(boolean noAutoDespawn);

	/**
	 * This may be a ModularFleetAIAPI, whose modules give access to the current target and the
	 * do-not-attack list.
	 */
	CampaignFleetAIAPI getAI();

	FleetAssignmentDataAPI getCurrentAssignment();

	BattleAPI getBattle();

	boolean isVisibleToPlayerFleet();

	boolean isInCurrentLocation();

	void addEventListener(FleetEventListener listener);

	void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, Script onCompletion);

	/**
	 * True for a station fleet: it does not move and fights as a station.
	 */
	boolean isStationMode();

	void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText, Script onCompletion);

	MutableFleetStatsAPI getStats();

	int getNumShips();
}
