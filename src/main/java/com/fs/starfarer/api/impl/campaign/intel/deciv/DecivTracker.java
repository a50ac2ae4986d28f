/*
 * Takes a colony out of play. decivilize can mark the planet DECIVILIZED and then leaves all
 * removal to removeColony, with that method's message turned off, so only the decivilization
 * message is posted. Both methods read the name and faction color before changing anything,
 * because removeColony sets the market's faction to neutral and the message would otherwise get
 * the neutral color.
 */
package com.fs.starfarer.api.impl.campaign.intel.deciv;

import java.awt.Color;
import java.util.ArrayList;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.Conditions;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.util.Misc;

/**
 * Turns colonies back into plain planets.
 */
public class DecivTracker {

	/**
	 * Removes the colony from the economy: its industries and people are removed, and it and its
	 * entities become neutral. The entities stay where they are, and the market is not marked as
	 * planet conditions only, so a caller can still tell it was a colony and remove its entities
	 * (PlanetExplosionScript does, at the explosion). withIntel posts a message about it.
	 */
	public static void removeColony(MarketAPI market, boolean withIntel) {
		if (market == null) return;
		String name = market.getName();
		// A market with no faction falls back to the highlight color for its name in the message.
		Color color = market.getFaction() != null ? market.getFaction().getBaseUIColor() : Misc.getHighlightColor();
		// Iterates over a copy because removeIndustry changes the market's industry list during
		// the loop.
		for (Industry ind : new ArrayList<Industry>(market.getIndustries())) {
			market.removeIndustry(ind.getId(), null, false);
		}
		market.setAdmin(null);
		// getPeopleCopy returns a separate list, so removePerson can run inside this loop.
		for (PersonAPI person : market.getPeopleCopy()) {
			market.removePerson(person);
		}
		// Only the entities are made neutral here; the market's own faction id changes after it
		// leaves the economy.
		for (SectorEntityToken entity : market.getConnectedEntities()) {
			entity.setFaction(Factions.NEUTRAL);
		}
		Global.getSector().getEconomy().removeMarket(market);
		market.setFactionId(Factions.NEUTRAL);
		if (withIntel) {
			MessageIntel intel = new MessageIntel();
			// The name is passed again as the highlighted part of the line, in the old faction's
			// color.
			intel.addLine("The colony " + name + " is lost", null, new String[] {name}, color);
			Global.getSector().getCampaignUI().addMessage(intel);
		}
	}

	/**
	 * The colony collapses: it is removed as removeColony does, and unless fullDestroy (nothing
	 * is left of the world to live on) the planet keeps the decivilized condition. withIntel
	 * posts a message about it. A market that is already decivilized is left alone.
	 */
	public static void decivilize(MarketAPI market, boolean fullDestroy, boolean withIntel) {
		// A market that already has the condition returns before any removal or message, so a
		// second call does nothing.
		if (market == null || market.hasCondition(Conditions.DECIVILIZED)) return;
		String name = market.getName();
		Color color = market.getFaction() != null ? market.getFaction().getBaseUIColor() : Misc.getHighlightColor();
		if (!fullDestroy) {
			// The condition goes on before removeColony runs, so it is already in place when the
			// market leaves the economy.
			market.addCondition(Conditions.DECIVILIZED);
		}
		// withIntel is false so the colony-lost message is not posted alongside the decivilization
		// message below.
		removeColony(market, false);
		if (withIntel) {
			MessageIntel intel = new MessageIntel();
			intel.addLine(name + " has decivilized", null, new String[] {name}, color);
			intel.setIcon(Global.getSettings().getSpriteName("intel", "deciv"));
			Global.getSector().getCampaignUI().addMessage(intel);
		}
	}
}
