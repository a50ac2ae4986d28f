/*
 * Callbacks for InteractionDialogAPI.showCampaignEntityPicker. For each entity the listener
 * supplies markers, name and text overrides, info text and a check on whether the entity can be
 * confirmed, and it is told of the pick or the cancel. The two fuel values scale the fuel display.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

import com.fs.starfarer.api.ui.MarkerData;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public interface CampaignEntityPickerListener {

	List<MarkerData> getMarkers();

	void pickedEntity(SectorEntityToken entity);

	void cancelledEntityPicking();

	String getMenuItemNameOverrideFor(SectorEntityToken entity);

	String getSelectedTextOverrideFor(SectorEntityToken entity);

	void createInfoText(TooltipMakerAPI info, SectorEntityToken entity);

	boolean canConfirmSelection(SectorEntityToken entity);

	float getFuelColorAlphaMult();

	float getFuelRangeMult();
}
