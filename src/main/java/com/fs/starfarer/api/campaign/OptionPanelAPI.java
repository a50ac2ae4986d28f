/*
 * The dialog's option list; the data given with each option comes back through
 * InteractionDialogPlugin.optionSelected.
 */
package com.fs.starfarer.api.campaign;

public interface OptionPanelAPI {

	void clearOptions();

	void addOption(String text, Object data);
}
