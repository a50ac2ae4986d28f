/*
 * Rule command with two actions on the player's commission, which Misc.getCommissionIntel reports.
 * resign is public and static so other code can end the commission with or without the reputation
 * penalty. From rules it is always called with the penalty. Unknown or missing actions return
 * false.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd.missions;

import java.util.List;
import java.util.Map;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Misc.Token;

/**
 * Commission &lt;action&gt;: "resign" ends the player's commission, with the reputation penalty;
 * "hasCommission" is true while the player holds one.
 */
public class Commission extends BaseCommandPlugin {

	/** How much standing with the faction resigning costs. */
	public static float RESIGN_REP_PENALTY = 0.1f;

	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Token> params, Map<String, MemoryAPI> memoryMap) {
		if (params == null || params.isEmpty()) return false;
		String action = params.get(0).getString(memoryMap);
		if ("resign".equals(action)) {
			// Rules get false when there was no commission to end.
			return resign(true, dialog);
		}
		if ("hasCommission".equals(action)) {
			return Misc.getCommissionIntel() != null;
		}
		return false;
	}

	/**
	 * Ends the player's current commission; false when there is none. withPenalty lowers the
	 * player's standing with the faction by RESIGN_REP_PENALTY, down to -1 at most. With a dialog,
	 * the resignation is noted in its text panel.
	 */
	public static boolean resign(boolean withPenalty, InteractionDialogAPI dialog) {
		FactionCommissionIntel intel = Misc.getCommissionIntel();
		if (intel == null) return false;

		// The faction is read before endMission, so the penalty still reaches it after the
		// commission has ended.
		FactionAPI faction = intel.getFaction();
		intel.endMission();

		if (withPenalty && faction != null) {
			// Example: a relationship of 0.3 becomes 0.2. At -0.95 it would be -1.05, which is
			// clamped to -1.
			float rel = faction.getRelationship(Factions.PLAYER) - RESIGN_REP_PENALTY;
			if (rel < -1f) rel = -1f;
			faction.setRelationship(Factions.PLAYER, rel);
		}
		if (dialog != null && dialog.getTextPanel() != null) {
			dialog.getTextPanel().addPara("Resigned commission");
		}
		return true;
	}
}
