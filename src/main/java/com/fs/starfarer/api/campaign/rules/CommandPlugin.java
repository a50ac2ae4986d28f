/*
 * Each command receives the calling rule's id, the dialog, its parameters as tokens, and the
 * memories keyed by name.
 */
package com.fs.starfarer.api.campaign.rules;

import java.util.List;
import java.util.Map;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.util.Misc.Token;

/**
 * A command that the rules engine runs from a rule's script or condition.
 */
public interface CommandPlugin {
	boolean execute(String ruleId, InteractionDialogAPI dialog, List<Token> params, Map<String, MemoryAPI> memoryMap);
}
