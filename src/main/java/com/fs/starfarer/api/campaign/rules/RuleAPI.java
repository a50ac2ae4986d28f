/*
 * A single dialog rule, known by its id, whose script runs against a dialog and a memory map.
 */
package com.fs.starfarer.api.campaign.rules;

import java.util.Map;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;

public interface RuleAPI {

	String getId();

	/**
	 * Shows the rule's text and options and runs its script commands.
	 */
	void runScript(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap);
}
