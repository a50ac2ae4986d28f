/*
 * Runs as a sector script rather than as an accepted mission. advanceImpl replaces the base
 * mission's advance, counts days and polls each frame until every condition holds. spawnFleet then
 * fires the one recorded trigger, checks the result and places the fleet. The done flag, set at
 * the start of spawnFleet, makes isDone true, so the script ends after its single attempt whether
 * or not a fleet appeared.
 */
package com.fs.starfarer.api.impl.campaign.missions;

import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers;
import com.fs.starfarer.api.impl.campaign.missions.hub.MissionTrigger;
import com.fs.starfarer.api.impl.campaign.missions.hub.MissionTrigger.TriggerActionContext;
import com.fs.starfarer.api.util.Misc;

/**
 * A fleet that finds the player some time later. The fleet is described with the trigger calls
 * between beginCreate and endCreate; endCreate adds the encounter to the sector's scripts. Once
 * the delay has passed, no other encounter has happened within TIMEOUT_DAYS and the player is in
 * a suitable star system, the fleet is built and placed SPAWN_DISTANCE from the player.
 * Encounters share one timeout, kept in sector memory under TIMEOUT_KEY.
 */
public class DelayedFleetEncounter extends HubMissionWithTriggers {

	/**
	 * Sector memory key holding the shared cool-down. It is set with TIMEOUT_DAYS as its expiry,
	 * and only after a fleet is actually placed.
	 */
	public static String TIMEOUT_KEY = "$core_delayedFleetEncounterTimeout";
	public static float TIMEOUT_DAYS = 30f;
	public static float SPAWN_DISTANCE = 2000f;
	/** Unless told not to, the encounter is dropped when the player's fleet has this many times its fleet points. */
	public static float PLAYER_TOO_STRONG_MULT = 3f;

	public static String ENCOUNTER_STAGE = "encounter";
	/** Set on the spawned fleet, holding the encounter's id. */
	public static String ENCOUNTER_ID_KEY = "$dfe_id";

	protected String encounterId;
	protected float delayDays = 0f;
	protected float elapsed = 0f;
	protected boolean doNotAbortWhenPlayerFleetTooStrong = false;
	/**
	 * Here "core" means any star system containing at least one market.
	 */
	protected boolean locationCoreOnly = false;
	protected String locationFactionId;
	protected String requireFactionPresence;
	protected MissionTrigger createTrigger;
	protected CampaignFleetAPI fleet;
	protected boolean done = false;

	/**
	 * A null random is replaced with a fresh one, which becomes genRandom.
	 */
	public DelayedFleetEncounter(Random random, String encounterId) {
		if (random == null) random = new Random();
		this.encounterId = encounterId;
		genRandom = random;
	}

	@Override
	protected boolean create(MarketAPI createdAt, boolean barEvent) {
		// Nothing is set up here; the encounter is defined through beginCreate, the trigger calls
		// and endCreate instead.
		return true;
	}

	public CampaignFleetAPI getFleet() {
		return fleet;
	}

	public void setDelay(float days) {
		delayDays = days;
	}

	public void setDelayNone() {
		delayDays = 0f;
	}

	public void setDoNotAbortWhenPlayerFleetTooStrong() {
		doNotAbortWhenPlayerFleetTooStrong = true;
	}

	/**
	 * With coreOnly, the encounter waits until the player is in a star system that has markets.
	 * The fleet is counted as coming from the nearest market of factionId, when it has any.
	 */
	public void setLocationCoreOnly(boolean coreOnly, String factionId) {
		locationCoreOnly = coreOnly;
		locationFactionId = factionId;
	}

	/**
	 * The encounter waits until the player is in a star system with a market of this faction.
	 */
	public void setRequireFactionPresence(String factionId) {
		requireFactionPresence = factionId;
	}

	public void beginCreate() {
		beginStageTrigger(ENCOUNTER_STAGE);
		// Keeps the trigger being recorded. If beginCreate is never called, this stays null and
		// spawnFleet ends the encounter without a fleet.
		createTrigger = getCurrTrigger();
	}

	public void endCreate() {
		endTrigger();
		// Adding itself as a script is what starts the countdown; before endCreate, no time is
		// counted.
		Global.getSector().addScript(this);
	}

	@Override
	protected void advanceImpl(float amount) {
		if (done) return;
		elapsed += Global.getSector().getClock().convertToDays(amount);
		// elapsed keeps growing while later checks fail, so once the delay has passed the
		// encounter fires on the first frame all of them hold. Example: with a 10-day delay, if
		// another encounter is placed on day 8 and sets a 30-day timeout, this one waits until day
		// 38 and then for a suitable system.
		if (elapsed < delayDays) return;
		if (Global.getSector().getMemoryWithoutUpdate().contains(TIMEOUT_KEY)) return;

		CampaignFleetAPI player = Global.getSector().getPlayerFleet();
		if (player == null) return;
		LocationAPI loc = player.getContainingLocation();
		// Hyperspace and any other location that is not a star system never qualify.
		if (!(loc instanceof StarSystemAPI)) return;
		StarSystemAPI system = (StarSystemAPI) loc;
		if (locationCoreOnly && !hasMarket(system, null)) return;
		if (requireFactionPresence != null && !hasMarket(system, requireFactionPresence)) return;

		spawnFleet(player, system);
	}

	protected boolean hasMarket(StarSystemAPI system, String factionId) {
		for (MarketAPI market : Global.getSector().getEconomy().getMarketsCopy()) {
			if (market.getStarSystem() != system) continue;
			// A null factionId accepts any market in the system.
			if (factionId == null || factionId.equals(market.getFactionId())) return true;
		}
		return false;
	}

	/**
	 * Picks the nearest market of the location faction by hyperspace distance and skips markets
	 * without a primary entity. Returns null when no faction was set or none qualifies.
	 */
	protected MarketAPI pickSource(CampaignFleetAPI player) {
		if (locationFactionId == null) return null;
		MarketAPI best = null;
		float bestDist = Float.MAX_VALUE;
		for (MarketAPI market : Misc.getFactionMarkets(locationFactionId)) {
			if (market.getPrimaryEntity() == null) continue;
			float dist = Misc.getDistance(player.getLocationInHyperspace(), market.getPrimaryEntity().getLocationInHyperspace());
			if (dist < bestDist) {
				bestDist = dist;
				best = market;
			}
		}
		return best;
	}

	/**
	 * Builds the fleet from the recorded trigger and puts it near the player; the encounter is
	 * then over. An empty fleet, or one the player's fleet outclasses (unless allowed), is dropped.
	 */
	protected void spawnFleet(CampaignFleetAPI player, StarSystemAPI system) {
		// Set first, so every exit below, with or without a fleet, finishes the encounter for
		// good.
		done = true;
		if (createTrigger == null) return;
		setFleetSource(pickSource(player));

		TriggerActionContext context = createTrigger.fire(this, null, null);
		fleet = context.fleet;
		if (fleet == null) return;
		if (fleet.isEmpty() || (!doNotAbortWhenPlayerFleetTooStrong &&
				player.getFleetPoints() > fleet.getFleetPoints() * PLAYER_TOO_STRONG_MULT)) {
			fleet.despawn(FleetDespawnReason.OTHER, null);
			fleet = null;
			return;
		}

		// Tags the fleet with this encounter's id so it can be told apart from other encounters'
		// fleets.
		fleet.getMemoryWithoutUpdate().set(ENCOUNTER_ID_KEY, encounterId);
		Vector2f loc = Misc.getPointAtRadius(player.getLocation(), SPAWN_DISTANCE);
		system.addEntity(fleet);
		// The fleet joins the system before it is moved to a point SPAWN_DISTANCE from the player.
		fleet.setLocation(loc.x, loc.y);

		// Only a placed fleet starts the shared cool-down; dropped fleets leave other encounters
		// free to fire.
		Global.getSector().getMemoryWithoutUpdate().set(TIMEOUT_KEY, true, TIMEOUT_DAYS);
	}

	@Override
	public boolean isDone() {
		return done;
	}
}
