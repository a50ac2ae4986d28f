/*
 * InteractionDialogAPI passes itself to init, and each option the player picks arrives as the text
 * and data it was given in OptionPanelAPI.addOption. getMemoryMap supplies memories by key.
 */
package com.fs.starfarer.api.campaign;

import java.util.Map;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;

/**
 * Drives an interaction dialog: set up when the dialog opens, told of each option the player
 * picks.
 */
public interface InteractionDialogPlugin {

	void init(InteractionDialogAPI dialog);

	void optionSelected(String optionText, Object optionData);

	Map<String, MemoryAPI> getMemoryMap();
}
