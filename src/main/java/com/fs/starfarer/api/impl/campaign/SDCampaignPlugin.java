/*
 * When a campaign starts or loads, makes sure the helpers that run campaign-wide exist. Each step
 * first looks for an existing instance, through a static get, a sector memory key or a lookup, and
 * creates one only when none turns up. The newGame argument does not change what runs.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.impl.campaign.fleets.PersonalFleetHoracioCaden;
import com.fs.starfarer.api.impl.campaign.fleets.PersonalFleetOxanaHyder;
import com.fs.starfarer.api.impl.campaign.fleets.PersonalFleetScript;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager;
import com.fs.starfarer.api.impl.campaign.ghosts.SensorGhostManager;
import com.fs.starfarer.api.impl.campaign.intel.FactionHostilityManager;
import com.fs.starfarer.api.impl.campaign.world.JuvenileDweller;

/**
 * Called by the host when a campaign starts or is loaded: creates and registers the project's
 * scripts and listeners that nothing else creates. Calling it again on the same sector adds
 * nothing twice.
 */
public class SDCampaignPlugin {

	/**
	 * Marks that the parts listener is already registered; the listener itself is kept under this
	 * key, so a later load with the key present skips adding it.
	 */
	public static String PARTS_PLUGIN_KEY = "$sdCampaignPlugin_partsPlugin";

	public void onGameLoad(boolean newGame) {
		SectorAPI sector = Global.getSector();
		if (OfficerTracker.get() == null) {
			sector.addScript(new OfficerTracker());
		}
		if (RetirementScript.get() == null) {
			sector.addScript(new RetirementScript());
		}
		if (!sector.getMemoryWithoutUpdate().contains(PARTS_PLUGIN_KEY)) {
			DomainGradePartsPlugin parts = new DomainGradePartsPlugin();
			sector.getListenerManager().addListener(parts);
			sector.getMemoryWithoutUpdate().set(PARTS_PLUGIN_KEY, parts);
		}
		if (SensorGhostManager.get() == null) {
			sector.addScript(new SensorGhostManager());
		}
		// The calls from here down run on every load; their return values are dropped, and they
		// are made only for what they set up.
		JuvenileDweller.spawnIfNeeded();
		FactionHostilityManager.getInstance();
		RouteManager.getInstance();
		PersonalFleetScript.getScript(PersonalFleetOxanaHyder.class);
		PersonalFleetScript.getScript(PersonalFleetHoracioCaden.class);
	}
}
