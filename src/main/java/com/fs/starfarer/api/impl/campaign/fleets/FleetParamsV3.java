/*
 * Holds the settings for FleetFactoryV3.createFleet in public mutable fields. By default all point
 * pools are 0, officerNumberMult is 1 and there is no officer level limit. The long constructor
 * sets the twelve positional values and leaves every other field at its default. createFleet fills
 * a null random with a new one and a null factionId with the source market's faction.
 */
package com.fs.starfarer.api.impl.campaign.fleets;

import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

/**
 * What FleetFactoryV3.createFleet builds: the faction and fleet type, and the fleet points to
 * spend on each kind of ship.
 */
public class FleetParamsV3 {
	public MarketAPI source;
	public Vector2f locInHyper;
	public String factionId;
	public Float qualityOverride;
	public String fleetType;
	public float combatPts;
	public float freighterPts;
	public float tankerPts;
	public float transportPts;
	public float linerPts;
	public float utilityPts;
	public float qualityMod;

	/**
	 * When true, createFleet spends combatPts as given, without scaling them by the source market.
	 */
	public boolean ignoreMarketFleetSizeMult = false;
	/** Scales the number of officers; 1 is the plain share. */
	public float officerNumberMult = 1f;
	/** Highest officer level; 0 or less means no limit beyond the factory's own maximum. */
	public int officerLevelLimit = 0;
	/**
	 * A boxed Long, null until set; the patrol builder copies it from the route.
	 */
	public Long timestamp;
	/**
	 * When null, createFleet uses a new Random, so the result cannot be repeated.
	 */
	public Random random;

	public FleetParamsV3() {
	}

	/**
	 * The six point pools follow in order: combat, freighter, tanker, transport, liner, utility,
	 * then qualityMod.
	 */
	public FleetParamsV3(MarketAPI source, Vector2f locInHyper, String factionId, Float qualityOverride,
			String fleetType, float combatPts, float freighterPts, float tankerPts, float transportPts,
			float linerPts, float utilityPts, float qualityMod) {
		this.source = source;
		this.locInHyper = locInHyper;
		this.factionId = factionId;
		this.qualityOverride = qualityOverride;
		this.fleetType = fleetType;
		this.combatPts = combatPts;
		this.freighterPts = freighterPts;
		this.tankerPts = tankerPts;
		this.transportPts = transportPts;
		this.linerPts = linerPts;
		this.utilityPts = utilityPts;
		this.qualityMod = qualityMod;
	}

	/** At most this many ships; null means no limit. The mission fleet triggers trim to it. */
	public Integer maxNumShips;
}
