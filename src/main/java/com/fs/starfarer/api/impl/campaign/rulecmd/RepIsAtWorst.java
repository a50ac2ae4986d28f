/*
 * Rule condition that buckets the relationship between a faction and the player faction into a
 * RepLevel and compares it with a level given by name. A missing parameter, an unknown faction or
 * an unknown level name gives false instead of an exception.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

/**
 * True when the player's standing with the faction named by the first parameter is at least the
 * reputation level named by the second, e.g. RepIsAtWorst hegemony FAVORABLE.
 */
public class RepIsAtWorst extends BaseCommandPlugin {

	@Override
	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		if (params == null || params.size() < 2) return false;

		String factionId = params.get(0).getString(memoryMap);
		String levelName = params.get(1).getString(memoryMap);
		if (factionId == null || levelName == null) return false;

		RepLevel level;
		try {
			// Trimmed and upper-cased, so " favorable " matches FAVORABLE. A name that is not a
			// RepLevel constant makes valueOf throw, and the command returns false.
			level = RepLevel.valueOf(levelName.trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			return false;
		}

		FactionAPI faction = Global.getSector().getFaction(factionId);
		if (faction == null) return false;

		// The raw relationship value is turned into a level by getLevelFor before isAtWorst
		// compares the two levels.
		float rel = faction.getRelationship(Global.getSector().getPlayerFaction().getId());
		return RepLevel.getLevelFor(rel).isAtWorst(level);
	}
}
