/*
 * Plans and spawns player-side support fleets that travel from a market to a star system's
 * distress jump point, wait there, and return. addSupportFleetRoute registers a RouteManager route
 * with four timed segments (prep, travel, wait, return) and attaches a new spawner instance
 * holding the type, size, destination, source market and travel time. When RouteManager asks for a
 * fleet, spawnFleet builds it in one of two ways. Task forces come from a FleetCreatorMission, and
 * every other type comes from FleetFactoryV3 points. The fleet is then placed at the market,
 * tagged in memory and handed to a SupportFleetAssignmentAI that receives this spawner and the
 * route.
 */
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionDoctrineAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager.OptionalFleetData;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager.RouteData;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager.RouteFleetSpawner;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager.RouteSegment;
import com.fs.starfarer.api.impl.campaign.missions.FleetCreatorMission;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers.FleetQuality;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers.FleetSize;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers.OfficerNum;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers.OfficerQuality;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.MiscCMD.SupportFleetSize;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.MiscCMD.SupportFleetType;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.SellToFleet;
import com.fs.starfarer.api.util.Misc;

import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

public class SupportFleetSpawner implements RouteFleetSpawner {
	public static String ROUTE_SOURCE = "support_fleet";
	
	public static int PREP_PHASE = 0;
	public static int TRAVEL_PHASE = 1;
	public static int WAIT_PHASE = 2;
	public static int RETURN_PHASE = 3;
	
	public static float WAIT_DAYS = 120f;
	
	
	public static RouteData addSupportFleetRoute(SupportFleetType type, SupportFleetSize size, SectorEntityToken dest, MarketAPI from, boolean fastMode) {
		StarSystemAPI system = Misc.getStarSystemForAnchor(dest);
		// Both guards return null before anything is registered, so callers must handle a null
		// route.
		if (system == null) return null; // e.g. entity is in hyperspace 
		JumpPointAPI inner = Misc.getDistressJumpPoint(system);
		if (inner == null) return null; // the system has no usable jump point
		
		OptionalFleetData extra = new OptionalFleetData(from);
		extra.fleetType = "supplyFleet";
		if (type == SupportFleetType.TASK_FORCE) {
			extra.fleetType = "taskForce";
		}
		
		// Travel time is computed once here and reused for the outbound and return segments and
		// for strength scaling in spawnFleet.
		float days = RouteLocationCalculator.getTravelDays(from.getPrimaryEntity(), dest);
		
		SupportFleetSpawner spawner = new SupportFleetSpawner(type, size, dest, from, days);
		RouteManager.RouteData route = RouteManager.getInstance().addRoute(ROUTE_SOURCE, from, Misc.genRandomSeed(), extra, spawner, null);
		
		// The strength is written to the same extra object already passed to addRoute, so the
		// route sees it even though it is set after registration.
		extra.strength = getBaseCombatFP(type, size);
		extra.strength = Misc.getAdjustedStrength(extra.strength, from);
		
		// The segment order matters, because phase ids 0 to 3 match the constants and the segments
		// are indexed by position in the fast-mode branch.
		route.addSegment(new RouteSegment(PREP_PHASE, 1, from.getPrimaryEntity()));
		route.addSegment(new RouteSegment(TRAVEL_PHASE, days, from.getPrimaryEntity(), inner));
		route.addSegment(new RouteSegment(WAIT_PHASE, WAIT_DAYS, inner));
		route.addSegment(new RouteSegment(RETURN_PHASE, days, inner, from.getPrimaryEntity()));
		
		if (fastMode) {
			// Fast mode finishes the prep segment and leaves about four days of travel. For
			// example, with days = 30 the travel segment starts at 26 elapsed.
			route.getSegments().get(0).setElapsed(route.getSegments().get(0).daysMax);
			route.getSegments().get(1).setElapsed(days - 4);
		} else if (!Global.getSettings().isDevMode()) {
			route.setDelay(1f);
		}
		
		return route;
	}
	
	/**
	 * Base combat fleet points by size are 200, 300 or 400. A resupply fleet keeps a quarter of
	 * that, so a medium resupply fleet gets 75.
	 */
	public static float getBaseCombatFP(SupportFleetType type, SupportFleetSize size) {
		float fp = 0;
		switch (size) {
		case SMALL:
			fp = 200f;
			break;
		case MEDIUM:
			fp = 300f;
			break;
		case LARGE:
			fp = 400f;
			break;
		}
		if (type == SupportFleetType.RESUPPLY) {
			fp *= 0.25f;
		}
		return fp;
	}
	
	
	protected SupportFleetType type;
	protected SupportFleetSize size;
	protected SectorEntityToken dest;
	protected MarketAPI from;
	protected float travelDays;
	
	public SupportFleetSpawner(SupportFleetType type, SupportFleetSize size, SectorEntityToken dest, MarketAPI from, float days) {
		this.type = type;
		this.size = size;
		this.dest = dest;
		this.from = from;
		this.travelDays = days;
	}

	public CampaignFleetAPI spawnFleet(RouteData route) {
		Random random = route.getRandom();
		
		CampaignFleetAPI fleet = null;
		
		// Task forces ignore the shown point formulas, and their size comes from fSize and the
		// market's fleet-size modifier.
		if (type == SupportFleetType.TASK_FORCE) {
			Vector2f loc = from.getPrimaryEntity().getLocation();
			
			FleetCreatorMission m = new FleetCreatorMission(random);
			m.beginFleet();
			
			float fSize = 0f;
			int tugs = 0;
			switch (size) {
			case SMALL:
				fSize = 0.5f;
				tugs = 1;
				break;
			case MEDIUM:
				fSize = 0.75f;
				tugs = 1;
				break;
			case LARGE:
				fSize = 1f;
				tugs = 2;
				break;
			}
			
			float sizeMult = from.getStats().getDynamic().getMod("combat_fleet_size_mult").computeEffective(0f);
			if (sizeMult > 1f) {
				// The market bonus only counts above 1. For example, a sizeMult of 2 on a small
				// force raises fSize from 0.5 to 0.6.
				fSize += sizeMult * 0.05f;
			}
			FactionDoctrineAPI doctrine = Global.getSector().getPlayerFaction().getDoctrine();
			
			// bonus based on faction doctrine officer quality factor
			float officerMult = 1f;
			// This reduces to the doctrine officer quality itself, so a quality of 3 gives an
			// officerNumberMult of 3.
			officerMult += (doctrine.getOfficerQuality() - 1f) * 1f;
			
			m.triggerCreateFleet(FleetSize.MEDIUM, FleetQuality.DEFAULT, "player", "taskForce", loc);
			// These overrides apply to the create-fleet action just triggered, so they must follow
			// triggerCreateFleet.
			m.getPreviousCreateFleetAction().fSizeOverride = fSize;
			m.getPreviousCreateFleetAction().params.ignoreMarketFleetSizeMult = true;
			m.getPreviousCreateFleetAction().params.officerNumberMult = officerMult;
			if (doctrine.getOfficerQuality() >= 4) {
				m.getPreviousCreateFleetAction().params.officerLevelLimit = 6;
			}
			m.triggerSetFleetOfficers(OfficerNum.DEFAULT, OfficerQuality.DEFAULT);
			m.triggerSetWarFleet();
			m.triggerFleetMakeFaster(true, tugs, false);
			
			m.triggerSetFleetMemoryValue("$sourceMarket", from.getId());
			
			fleet = m.createFleet();
		} else {
			float combat = getBaseCombatFP(type, size);
			// Longer trips weaken the escort, down to 0.75 at 40 or more days. For example, 20
			// days gives 0.875, so a medium resupply fleet gets 75 × 0.875 = 65.6 points.
			float strMult = 0.75f + 0.25f * Math.max(0, 1f - travelDays / 40f);
			float nonCombatMult = 0.25f + 0.75f * Math.min(1f, travelDays / 40f);
			float tanker = 0f;
			float freighter = 0f;
			float transport = 0f;
			String fleetType = "supplyFleet";
			
			// This value replaces the earlier one. Cargo capacity grows with distance, from 0.75
			// up to 1.0 at 40 days, and is then doubled or tripled for medium or large fleets. For
			// example, 20 days on a medium fleet gives 1.75, which means 35 freighter and 52.5
			// tanker points.
			nonCombatMult = 0.75f + 0.25f * Math.min(1f, travelDays / 40f);
			tanker = 30f;
			freighter = 20f;
			transport = 10f;
			
			switch (size) {
			case MEDIUM:
				nonCombatMult *= 2f;
				break;
			case LARGE:
				nonCombatMult *= 3f;
				break;
			}
			
			combat *= strMult;
			tanker *= nonCombatMult;
			freighter *= nonCombatMult;
			
			// Transport points are not scaled by distance, and they are split evenly between
			// transports and liners at 5 each.
			FleetParamsV3 params = new FleetParamsV3(
					route.getMarket(), 
					null, // locInHyper
					"player", 
					route.getQualityOverride(),
					fleetType, 
					combat, // combatPts
					freighter, // freighterPts 
					tanker, // tankerPts
					transport/2f, // transportPts
					transport/2f, // linerPts 
					0f, // utilityPts
					0f // qualityMod
					);
			params.ignoreMarketFleetSizeMult = true;
			params.timestamp = route.getTimestamp();
			params.random = random;
			
			fleet = FleetFactoryV3.createFleet(params);
		}
		
		// No fleet is added to the world when creation failed or produced no ships, and null is
		// returned to RouteManager.
		if (fleet == null || fleet.isEmpty()) return null;
		
		// The facing is drawn from Math.random, so it takes nothing from the route's seeded
		// Random.
		fleet.setFacing((float) Math.random() * 360f);
		route.getMarket().getContainingLocation().addEntity(fleet);
		fleet.setLocation(route.getMarket().getPrimaryEntity().getLocation().x, route.getMarket().getPrimaryEntity().getLocation().y);
		// lets the player sell cargo to resupply fleets
		if (type == SupportFleetType.RESUPPLY) {
			fleet.getMemoryWithoutUpdate().set("$fleetBuysStuff", true);
			fleet.getMemoryWithoutUpdate().set("$fleetBuysStuffRate", SellToFleet.RESUPPLY_FLEET_SELL_VALUE_MULT);
		}
		
		fleet.getMemoryWithoutUpdate().set("$doNotGetSidetracked", true);
			
		fleet.getMemoryWithoutUpdate().set("$supportFleet", true);
		fleet.getMemoryWithoutUpdate().set("$supportFleetType", type.name());
		fleet.getMemoryWithoutUpdate().set("$supportFleetSize", size.name());
		// The fleet points at spawn time are stored alongside the type and size tags, so memory
		// keeps the starting strength.
		fleet.getMemoryWithoutUpdate().set("$supportFleetSpawnFP", fleet.getFleetPoints());
		
		// The assignment AI gets this spawner, so it can read the destination and the travel data
		// held in its fields.
		SupportFleetAssignmentAI ai = new SupportFleetAssignmentAI(this, fleet, route);
		fleet.addScript(ai);
		
		fleet.setNoAutoDespawn(true);
		return fleet;
	}

	/**
	 * The route is never cancelled after its delay and never repeats, so each call to
	 * addSupportFleetRoute yields a single trip.
	 */
	public boolean shouldCancelRouteAfterDelayCheck(RouteData route) {
		return false;
	}

	public boolean shouldRepeat(RouteData route) {
		return false;
	}

	public void reportAboutToBeDespawnedByRouteManager(RouteData route) {
	}

}
