/*
 * The campaign screen's UI: posts messages, says whether a dialog is open, and opens interaction
 * dialogs, including from the cargo screen, where a DismissDialogDelegate is told when that dialog
 * closes.
 */
package com.fs.starfarer.api.campaign;

import java.awt.Color;

import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

public interface CampaignUIAPI {

	void addMessage(IntelInfoPlugin message);

	/**
	 * Check this before opening a dialog, because showInteractionDialog returns false when one
	 * cannot be shown.
	 */
	boolean isShowingDialog();

	/**
	 * Opens a dialog with the plugin at the target; false when one cannot be shown now.
	 */
	boolean showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken interactionTarget);

	public static interface DismissDialogDelegate {
		void dialogDismissed();
	}

	boolean showInteractionDialogFromCargo(InteractionDialogPlugin plugin, SectorEntityToken interactionTarget, DismissDialogDelegate delegate);

	void addMessage(String text, Color color);
}
