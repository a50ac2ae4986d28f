/*
 * Rule command that passes its first parameter, resolved against memory, to fire. fire stores the
 * trigger in local memory as $trigger and then runs the script of the best rule the sector's rules
 * pick for it. It returns false when there are no parameters, no dialog, no trigger, or no
 * matching rule.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RuleAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

/**
 * Fires the trigger named by the first parameter: the best matching rule runs in the dialog.
 */
public class FireBest extends BaseCommandPlugin {

	public static String TRIGGER = "$trigger";

	@Override
	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		if (params == null || params.isEmpty()) return false;
		return fire(ruleId, dialog, memoryMap, params.get(0).getString(memoryMap));
	}

	/**
	 * Sets $trigger in local memory and runs the best rule matching it. Returns whether a rule ran.
	 */
	public static boolean fire(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap, String trigger) {
		if (dialog == null || trigger == null) return false;

		MemoryAPI local = getLocalMemory(memoryMap);
		// $trigger is set before the rule lookup so conditions that read it see the new value;
		// without a local memory the lookup still runs.
		if (local != null) {
			local.set(TRIGGER, trigger);
		}

		// The calling rule's id is passed on to the lookup together with the trigger.
		RuleAPI rule = Global.getSector().getRules().getBestMatching(ruleId, trigger, dialog, memoryMap);
		if (rule == null) return false;

		// Only reached when a rule matched; $trigger stays set even when none does.
		rule.runScript(dialog, memoryMap);
		return true;
	}
}
