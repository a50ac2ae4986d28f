/*
 * Hands the dialog's content to the rules. init builds the memory map and fires the initial
 * trigger through FireBest. Each pick stores the option in local memory, then fires the
 * option-selected trigger. initMemoryMap is static so other dialogs can build the same map.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireBest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dialog run by the rules: opening it fires the initial trigger, and each picked option sets
 * $option in local memory and fires "DialogOptionSelected".
 */
public class RuleBasedInteractionDialogPluginImpl implements InteractionDialogPlugin {

	/**
	 * These are public and not final, so any code can change them before a dialog is made.
	 */
	public static String DEFAULT_TRIGGER = "OpenInteractionDialog";
	public static String OPTION_SELECTED_TRIGGER = "DialogOptionSelected";
	public static String OPTION_KEY = "$option";

	protected String initialTrigger;
	protected InteractionDialogAPI dialog;
	protected Map<String, MemoryAPI> memoryMap = new LinkedHashMap<String, MemoryAPI>();

	public RuleBasedInteractionDialogPluginImpl() {
		this(DEFAULT_TRIGGER);
	}

	/**
	 * The no-argument constructor passes DEFAULT_TRIGGER; any other trigger name starts the dialog
	 * from different rules.
	 */
	public RuleBasedInteractionDialogPluginImpl(String initialTrigger) {
		this.initialTrigger = initialTrigger;
	}

	/**
	 * Fills the memory map, then the initial trigger fires.
	 */
	public void init(InteractionDialogAPI dialog) {
		this.dialog = dialog;
		initMemoryMap(memoryMap, dialog.getInteractionTarget());
		FireBest.fire(null, dialog, memoryMap, initialTrigger);
	}

	/**
	 * Memories: "local" is the interaction target's, "global" the sector's, "player" the player
	 * fleet's owner's.
	 */
	public static void initMemoryMap(Map<String, MemoryAPI> memoryMap, SectorEntityToken target) {
		// Cleared first so a reused map loses the local memory of any earlier target.
		memoryMap.clear();
		// Without a target there is no "local" entry, and optionSelected then stores no option.
		if (target != null) {
			memoryMap.put("local", target.getMemoryWithoutUpdate());
		}
		memoryMap.put("global", Global.getSector().getMemoryWithoutUpdate());
		memoryMap.put("player", Global.getSector().getPlayerMemoryWithoutUpdate());
	}

	public void optionSelected(String optionText, Object optionData) {
		MemoryAPI local = memoryMap.get("local");
		if (local != null && optionData != null) {
			// The option is stored as its toString, so an enum constant is stored as its name.
			local.set(OPTION_KEY, optionData.toString(), 0);
		}
		// Fires even when nothing was stored, so rules may see a stale or absent $option.
		FireBest.fire(null, dialog, memoryMap, OPTION_SELECTED_TRIGGER);
	}

	public Map<String, MemoryAPI> getMemoryMap() {
		return memoryMap;
	}
}
