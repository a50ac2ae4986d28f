/*
 * Static factory. createThreatFleet makes an empty fleet for the given faction and type, then adds
 * the requested count of each fixed variant. It sets a hostility flag in the fleet's memory and
 * finally sorts the fleet and makes sure it has a flagship.
 */
package com.fs.starfarer.api.impl.combat.threat;

import java.util.Random;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;

/**
 * Builds threat fleets from a count of each kind of threat ship.
 */
public class DisposableThreatFleetManager {

	public static String THREAT_FACTION = "threat";

	public static String FABRICATOR_VARIANT = "threat_fabricator_Standard";
	public static String HIVE_VARIANT = "threat_hive_Standard";
	public static String OVERSEER_VARIANT = "threat_overseer_Standard";
	public static String DESTROYER_VARIANT = "threat_destroyer_Standard";
	public static String FRIGATE_VARIANT = "threat_frigate_Standard";

	public static class ThreatFleetCreationParams {
		public int numFabricators = 0;
		public int numHives = 0;
		public int numOverseers = 0;
		public int numDestroyers = 0;
		public int numFrigates = 0;
		public String fleetType;
		/**
		 * Defaults to THREAT_FACTION. fleetType has no default and goes to the factory as it is.
		 */
		public String factionId = THREAT_FACTION;
	}

	/**
	 * The ships are added biggest kind first; the biggest ship leads the fleet.
	 */
	public static CampaignFleetAPI createThreatFleet(ThreatFleetCreationParams params, Random random) {
		CampaignFleetAPI fleet = FleetFactoryV3.createEmptyFleet(params.factionId, params.fleetType, null);
		addShips(fleet, FABRICATOR_VARIANT, params.numFabricators);
		addShips(fleet, HIVE_VARIANT, params.numHives);
		addShips(fleet, OVERSEER_VARIANT, params.numOverseers);
		addShips(fleet, DESTROYER_VARIANT, params.numDestroyers);
		addShips(fleet, FRIGATE_VARIANT, params.numFrigates);

		// Set before the fleet is returned, so the flag is there from the moment the caller spawns
		// it.
		fleet.getMemoryWithoutUpdate().set("$cfai_makeHostile", true);
		// Sorted only after every ship is added, and before a flagship is ensured.
		fleet.getFleetData().sort();
		fleet.getFleetData().ensureHasFlagship();
		return fleet;
	}

	protected static void addShips(CampaignFleetAPI fleet, String variantId, int num) {
		// Zero or negative counts add nothing.
		for (int i = 0; i < num; i++) {
			fleet.getFleetData().addFleetMember(variantId);
		}
	}
}
