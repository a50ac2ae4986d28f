/*
 * Builds a fleet from FleetParamsV3. It settles random and faction, makes an empty fleet tagged
 * with its type and source market, and scales the combat points by the market unless told not to.
 * It then filters the hull list once and spends each point pool through addShips. The pools are
 * spent independently, so points left over in one do not carry to the next. Officers go on the
 * combat ships returned by the first addShips call, or on any ships when there are none; then the
 * flagship is made sure of.
 */
package com.fs.starfarer.api.impl.campaign.fleets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.ids.MemFlags;
import com.fs.starfarer.api.util.Misc;

/**
 * Builds fleets from fleet points: for each kind of ship (combat, freighter, tanker, transport,
 * liner, utility) it keeps adding hulls of that kind, picked at random from the hull data, while
 * their fleet points still fit in what is left.
 */
public class FleetFactoryV3 {

	/** Hull tags that mark a hull's role. A hull with none of them is a combat ship. */
	public static String ROLE_FREIGHTER = "freighter";
	public static String ROLE_TANKER = "tanker";
	public static String ROLE_TRANSPORT = "transport";
	public static String ROLE_LINER = "liner";
	public static String ROLE_UTILITY = "utility";
	/** Hulls with this tag are never picked. */
	public static String TAG_NO_AUTO_PICK = "no_auto_pick";

	/** The variant id of a hull's bare variant. */
	public static String HULL_VARIANT_SUFFIX = "_Hull";

	/** One officer for this many combat ships, before officerNumberMult. */
	public static float SHIPS_PER_OFFICER = 4f;
	/**
	 * Caps random officer levels; officerLevelLimit can only lower it.
	 */
	public static int MAX_OFFICER_LEVEL = 5;

	public static CampaignFleetAPI createEmptyFleet(String factionId, String fleetType, MarketAPI market) {
		CampaignFleetAPI fleet = Global.getFactory().createEmptyFleet(factionId, getFleetName(fleetType), true);
		// Without a fleet type no type key is set; the source market is stored by its id, not the
		// object.
		if (fleetType != null) {
			fleet.getMemoryWithoutUpdate().set(MemFlags.MEMORY_KEY_FLEET_TYPE, fleetType);
		}
		if (market != null) {
			fleet.getMemoryWithoutUpdate().set(MemFlags.MEMORY_KEY_SOURCE_MARKET, market.getId());
		}
		return fleet;
	}

	/**
	 * A fleet with no points to spend, or whose points buy no hull, comes back empty.
	 */
	public static CampaignFleetAPI createFleet(FleetParamsV3 params) {
		Random random = params.random;
		if (random == null) random = new Random();

		String factionId = params.factionId;
		// Uses the given faction, else the source market's; if both are missing, null is passed
		// on.
		if (factionId == null && params.source != null) factionId = params.source.getFactionId();

		CampaignFleetAPI fleet = createEmptyFleet(factionId, params.fleetType, params.source);

		float combatPts = params.combatPts;
		// Combat points alone are scaled through Misc.getAdjustedStrength against the source
		// market; the other pools are spent as given.
		if (!params.ignoreMarketFleetSizeMult) {
			combatPts = Misc.getAdjustedStrength(combatPts, params.source);
		}

		List<ShipHullSpecAPI> hulls = new ArrayList<ShipHullSpecAPI>();
		for (ShipHullSpecAPI spec : Global.getSettings().getAllShipHullSpecs()) {
			if (spec.hasTag(TAG_NO_AUTO_PICK)) continue;
			// Hulls costing 0 points must be skipped: addShips subtracts each pick's cost, and a
			// free hull would never bring remaining down, so the loop would not end.
			if (spec.getFleetPoints() <= 0) continue;
			hulls.add(spec);
		}

		// Only the combat members are kept, since officers are placed from this list.
		List<FleetMemberAPI> combat = addShips(fleet, hulls, null, combatPts, random);
		addShips(fleet, hulls, ROLE_FREIGHTER, params.freighterPts, random);
		addShips(fleet, hulls, ROLE_TANKER, params.tankerPts, random);
		addShips(fleet, hulls, ROLE_TRANSPORT, params.transportPts, random);
		addShips(fleet, hulls, ROLE_LINER, params.linerPts, random);
		addShips(fleet, hulls, ROLE_UTILITY, params.utilityPts, random);

		// An empty fleet skips sorting, officers and the flagship step.
		if (fleet.isEmpty()) return fleet;

		fleet.getFleetData().sort();
		addOfficers(fleet, combat, params, random);
		// Runs after addOfficers, which may already have set the flagship.
		fleet.getFleetData().ensureHasFlagship();
		return fleet;
	}

	/**
	 * Adds hulls of the role (null: combat) while points are left, each costing its fleet points.
	 * Returns the members added.
	 */
	protected static List<FleetMemberAPI> addShips(CampaignFleetAPI fleet, List<ShipHullSpecAPI> hulls, String role, float points, Random random) {
		List<FleetMemberAPI> added = new ArrayList<FleetMemberAPI>();
		List<ShipHullSpecAPI> matching = new ArrayList<ShipHullSpecAPI>();
		for (ShipHullSpecAPI spec : hulls) {
			// A null role picks combat hulls, meaning those with no role tag.
			if (role == null ? isCombat(spec) : spec.hasTag(role)) {
				matching.add(spec);
			}
		}
		float remaining = points;
		// Points can go unspent: with 25 points and hulls costing 10 and 20, picking 20 leaves 5,
		// which nothing fits, so the loop stops.
		while (remaining > 0f) {
			List<ShipHullSpecAPI> fits = new ArrayList<ShipHullSpecAPI>();
			for (ShipHullSpecAPI spec : matching) {
				if (spec.getFleetPoints() <= remaining) fits.add(spec);
			}
			if (fits.isEmpty()) break;
			// Each fitting hull is equally likely, whatever its cost.
			ShipHullSpecAPI pick = fits.get(random.nextInt(fits.size()));
			// Adds the hull's bare variant; a null result is left out of the list, but its points
			// are still taken off.
			FleetMemberAPI member = fleet.getFleetData().addFleetMember(pick.getHullId() + HULL_VARIANT_SUFFIX);
			if (member != null) added.add(member);
			remaining -= pick.getFleetPoints();
		}
		return added;
	}

	protected static boolean isCombat(ShipHullSpecAPI spec) {
		return !spec.hasTag(ROLE_FREIGHTER) && !spec.hasTag(ROLE_TANKER) && !spec.hasTag(ROLE_TRANSPORT) &&
			   !spec.hasTag(ROLE_LINER) && !spec.hasTag(ROLE_UTILITY);
	}

	/**
	 * The biggest combat ships get officers (the biggest ships of any kind in a fleet without
	 * combat ships): one per SHIPS_PER_OFFICER combat ships, scaled by officerNumberMult, at least
	 * one. The biggest ship is the flagship and its officer commands the fleet.
	 */
	protected static void addOfficers(CampaignFleetAPI fleet, List<FleetMemberAPI> combat, FleetParamsV3 params, Random random) {
		FactionAPI faction = fleet.getFaction();
		// Without a faction no officers are made.
		if (faction == null) return;

		int maxLevel = MAX_OFFICER_LEVEL;
		// A limit of 3 gives maxLevel 3; a limit of 0 or less keeps 5.
		if (params.officerLevelLimit > 0) maxLevel = Math.min(maxLevel, params.officerLevelLimit);

		// A copy, so sorting does not reorder the caller's list.
		List<FleetMemberAPI> candidates = new ArrayList<FleetMemberAPI>(combat);
		if (candidates.isEmpty()) candidates.addAll(fleet.getFleetData().getMembersListCopy());
		// Sorted by fleet point cost, most costly first; Collections.sort is stable, so ties keep
		// their order.
		Collections.sort(candidates, new Comparator<FleetMemberAPI>() {
			public int compare(FleetMemberAPI o1, FleetMemberAPI o2) {
				return Float.compare(o2.getFleetPointCost(), o1.getFleetPointCost());
			}
		});

		// Ten combat ships give 10 / 4 * 1 = 2.5, rounded to 3. With no combat ships this is 0 and
		// is raised to 1 below, even though candidates then holds the whole fleet.
		int num = Math.round(combat.size() / SHIPS_PER_OFFICER * params.officerNumberMult);
		if (num < 1) num = 1;
		// Never more officers than candidates.
		num = Math.min(num, candidates.size());

		for (int i = 0; i < num; i++) {
			FleetMemberAPI member = candidates.get(i);
			PersonAPI person = faction.createRandomPerson(random);
			// nextInt(maxLevel) gives 0 to maxLevel - 1, so levels run from 1 to maxLevel, all
			// equally likely.
			person.getStats().setLevel(1 + random.nextInt(maxLevel));
			member.setCaptain(person);
			// The costliest candidate becomes the flagship, and its officer the fleet's commander.
			if (i == 0) {
				fleet.getFleetData().setFlagship(member);
				fleet.setCommander(person);
			}
		}
	}

	/**
	 * The display name for a fleet type.
	 */
	public static String getFleetName(String fleetType) {
		// A null type gives "Fleet".
		if (fleetType == null) return "Fleet";
		StringBuilder name = new StringBuilder();
		boolean upper = true;
		// Underscores become spaces and each word starts upper case, and a space goes in before an
		// inner capital: "trade_fleet" gives "Trade Fleet", "patrolSmall" gives "Patrol Small".
		for (char c : fleetType.toCharArray()) {
			if (c == '_') {
				name.append(' ');
				upper = true;
				continue;
			}
			if (Character.isUpperCase(c) && name.length() > 0) name.append(' ');
			name.append(upper ? Character.toUpperCase(c) : c);
			upper = false;
		}
		return name.toString();
	}
}
