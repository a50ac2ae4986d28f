/*
 * Creates blank cargo holds, empty fleets and new persons for callers to fill in; an empty fleet
 * gets its ships through its FleetDataAPI, for example with addFleetMember.
 */
package com.fs.starfarer.api;

import com.fs.starfarer.api.characters.PersonAPI;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;

public interface FactoryAPI {

	CargoAPI createCargo(boolean unlimitedStacks);

	/**
	 * A fleet with no members; aiMode fleets are run by the campaign AI.
	 */
	CampaignFleetAPI createEmptyFleet(String factionId, String name, boolean aiMode);

	PersonAPI createPerson();
}
