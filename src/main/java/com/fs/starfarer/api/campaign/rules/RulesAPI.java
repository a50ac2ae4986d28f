package com.fs.starfarer.api.campaign.rules;

import java.util.Map;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;

/**
 * The loaded dialog rules.
 */
public interface RulesAPI {

	/**
	 * The highest-scoring rule for the trigger whose conditions hold, or null when none does.
	 */
	RuleAPI getBestMatching(String currentRuleId, String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap);
}
