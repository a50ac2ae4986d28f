/*
 * Holds the player's intel: adds items, either quietly or into a dialog's text panel, finds items
 * by class, and sorts lists of them.
 */
package com.fs.starfarer.api.campaign.comm;

import java.util.List;
import com.fs.starfarer.api.campaign.TextPanelAPI;

public interface IntelManagerAPI {

	void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage, TextPanelAPI text);

	/**
	 * Listed intel of the class, subclasses included.
	 */
	List<IntelInfoPlugin> getIntel(Class c);

	boolean hasIntelOfClass(Class c);

	/**
	 * Shows the intel, with its current list info parameter, in the dialog text panel.
	 */
	void addIntelToTextPanel(IntelInfoPlugin plugin, TextPanelAPI text);

	void sortIntel(List<IntelInfoPlugin> toSort);
}
