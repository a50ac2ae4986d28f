/*
 * Supplies the fixed settings for one personal fleet: a person id, the home market "sindria", a
 * faction, a fleet name and 220 combat points. PersonalFleetScript builds and respawns the fleet
 * from these.
 */
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.People;

/**
 * Oxana Hyder's fleet, based at Sindria.
 */
public class PersonalFleetOxanaHyder extends PersonalFleetScript {

	public String getPersonId() {
		return People.HYDER;
	}

	public String getSourceMarketId() {
		return "sindria";
	}

	public String getFactionId() {
		return Factions.DIKTAT;
	}

	public String getFleetName() {
		return "Hyder Fleet";
	}

	public float getCombatPoints() {
		return 220f;
	}
}
