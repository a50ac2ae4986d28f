/*
 * Builds a patrol fleet from a PatrolType and an optional route and market. Missing inputs are
 * filled from the route or market, and FleetParamsV3 is filled for FleetFactoryV3.createFleet. The
 * built fleet is then tagged with its type, renamed after the faction's name for that fleet type,
 * and its commander's rank and post are set.
 */
package com.fs.starfarer.api.impl.campaign.econ.impl;

import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactory.PatrolType;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager.OptionalFleetData;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager.RouteData;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;

/**
 * The military base industry's patrol fleets.
 */
public class MilitaryBase {

	/**
	 * Fleet memory key holding the PatrolType constant itself.
	 */
	public static String KEY_PATROL_TYPE = "$patrolType";

	/**
	 * Builds a patrol of the given type for factionId, with extraFP combat points on top of the
	 * type's own. A route supplies the fleet's strength (when its extra data has one), quality,
	 * timestamp and random; a market becomes the fleet's source. The fleet is not placed anywhere
	 * and gets no orders.
	 */
	public static CampaignFleetAPI createPatrol(PatrolType type, float extraFP, String factionId,
			RouteData route, MarketAPI market, Vector2f locInHyper, Random random) {
		// Random comes from the argument, then the route, then a new one, so a route's random
		// keeps the build repeatable.
		if (random == null && route != null) random = route.getRandom();
		if (random == null) random = new Random();
		// With neither a factionId nor a market, the faction stays null.
		if (factionId == null && market != null) factionId = market.getFactionId();

		// COMBAT with extraFP 10 gives 70 points; a route with extra strength 40 gives 50 instead,
		// and the type's own 60 is dropped.
		float combat = type.getCombatPts() + extraFP;
		Float quality = null;
		if (route != null) {
			OptionalFleetData extra = route.getExtra();
			if (extra != null && extra.strength != null) {
				combat = extra.strength + extraFP;
			}
			quality = route.getQualityOverride();
		}

		// Freighter and tanker points come from the type; transport, liner, utility and qualityMod
		// are 0.
		FleetParamsV3 params = new FleetParamsV3(market, locInHyper, factionId, quality, type.getFleetType(),
				combat, type.getFreighterPts(), type.getTankerPts(), 0f, 0f, 0f, 0f);
		// The timestamp is set only from a route and otherwise stays null.
		if (route != null) params.timestamp = route.getTimestamp();
		params.random = random;

		CampaignFleetAPI fleet = FleetFactoryV3.createFleet(params);
		fleet.getMemoryWithoutUpdate().set(KEY_PATROL_TYPE, type);

		// Without a faction or a faction name for this fleet type, the fleet keeps the name
		// createEmptyFleet gave it.
		FactionAPI faction = Global.getSector().getFaction(factionId);
		if (faction != null) {
			String name = faction.getFleetTypeName(type.getFleetType());
			if (name != null) fleet.setName(name);
		}

		// Guarded so that a fleet without a commander still comes back, just without rank or post.
		PersonAPI commander = fleet.getCommander();
		if (commander != null) {
			commander.setRankId(type.getRankId());
			commander.setPostId(Ranks.POST_FLEET_COMMANDER);
		}
		return fleet;
	}
}
