/*
 * Supplies the fixed settings for one personal fleet: a person id, the home market "sindria", a
 * faction, a fleet name and 180 combat points. PersonalFleetScript does all the spawning and
 * respawning.
 */
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.People;

/**
 * Horacio Caden's fleet, based at Sindria.
 */
public class PersonalFleetHoracioCaden extends PersonalFleetScript {

	public String getPersonId() {
		return People.CADEN;
	}

	public String getSourceMarketId() {
		return "sindria";
	}

	public String getFactionId() {
		return Factions.DIKTAT;
	}

	public String getFleetName() {
		return "Caden Fleet";
	}

	public float getCombatPoints() {
		return 180f;
	}
}
