/*
 * Borrows the hub-mission trigger machinery outside any mission flow. create does nothing, and
 * beginFleet starts a fresh trigger tied to no stage. The trigger methods, createQualityFleet
 * among them, then add actions to it for createFleet to build.
 */
package com.fs.starfarer.api.impl.campaign.missions;

import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.ids.FleetTypes;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers;
import com.fs.starfarer.api.impl.campaign.missions.hub.MissionTrigger;

/**
 * Not a mission the player sees: it only uses the fleet triggers to build one fleet. beginFleet
 * opens the recording, the trigger... calls describe the fleet, createFleet builds it.
 */
public class FleetCreatorMission extends HubMissionWithTriggers {

	public FleetCreatorMission(Random random) {
		// A null random is replaced with a fresh one, which becomes genRandom.
		if (random == null) random = new Random();
		genRandom = random;
	}

	@Override
	protected boolean create(MarketAPI createdAt, boolean barEvent) {
		return true;
	}

	public void beginFleet() {
		currTrigger = new MissionTrigger(null);
		// Clearing the last create-fleet action lets the calls after beginFleet start without the
		// previous fleet's create action.
		previousCreateFleetAction = null;
	}

	/**
	 * A fleet for a difficulty from 0 to 10: size and quality grow with it, large patrols from 5 on.
	 */
	public void createQualityFleet(int difficulty, String factionId, Vector2f locInHyper) {
		FleetSize size;
		// Example: difficulty 4 gives LARGE and 6 gives VERY_LARGE. Anything below 0 sizes like 0,
		// and anything above 10 like 10.
		if (difficulty <= 0) size = FleetSize.TINY;
		else if (difficulty == 1) size = FleetSize.VERY_SMALL;
		else if (difficulty == 2) size = FleetSize.SMALL;
		else if (difficulty == 3) size = FleetSize.MEDIUM;
		else if (difficulty <= 5) size = FleetSize.LARGE;
		else if (difficulty <= 7) size = FleetSize.VERY_LARGE;
		else if (difficulty <= 9) size = FleetSize.HUGE;
		else size = FleetSize.MAXIMUM;

		FleetQuality quality;
		// Quality steps at different points than size: difficulty 3 is MEDIUM size but DEFAULT
		// quality, and 8 is HUGE with SMOD_1.
		if (difficulty <= 2) quality = FleetQuality.LOWER;
		else if (difficulty <= 5) quality = FleetQuality.DEFAULT;
		else if (difficulty <= 7) quality = FleetQuality.HIGHER;
		else if (difficulty <= 9) quality = FleetQuality.SMOD_1;
		else quality = FleetQuality.SMOD_2;

		// Difficulty 5 is the first to use the large patrol type, while still LARGE size and
		// DEFAULT quality.
		String type = difficulty >= 5 ? FleetTypes.PATROL_LARGE : FleetTypes.PATROL_MEDIUM;
		triggerCreateFleet(size, quality, factionId, type, locInHyper);
		// Officers are always set to the default count and quality, whatever the difficulty.
		triggerSetFleetOfficers(OfficerNum.DEFAULT, OfficerQuality.DEFAULT);
	}
}
