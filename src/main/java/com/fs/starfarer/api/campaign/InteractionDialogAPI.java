/*
 * An open interaction dialog: its target, its text and option panels, its prompt text, hiding of
 * panels, pickers for cargo or campaign entities, the game-ending dialogs, and dismissal.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface InteractionDialogAPI {

	SectorEntityToken getInteractionTarget();

	TextPanelAPI getTextPanel();

	OptionPanelAPI getOptionPanel();

	void showCargoPickerDialog(String title, String okText, String cancelText, boolean small, float textPanelWidth, CargoAPI cargo, CargoPickerListener listener);

	void showRetirementGameEndDialog();

	void showCryosanctumGameEndDialog();

	void hideTextPanel();

	void hideVisualPanel();

	void setPromptText(String promptText);

	/**
	 * The listener hears of the pick or the cancel, and factionForUIColors sets the colours the
	 * picker is drawn in.
	 */
	void showCampaignEntityPicker(String title, String selectedText, String confirmText, FactionAPI factionForUIColors,
			List<SectorEntityToken> entities, CampaignEntityPickerListener listener);

	void dismiss();
}
