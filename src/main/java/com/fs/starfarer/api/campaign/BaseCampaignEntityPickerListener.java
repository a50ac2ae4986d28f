/*
 * Default CampaignEntityPickerListener for subclasses to extend, overriding only the hooks they
 * need.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

import com.fs.starfarer.api.ui.MarkerData;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * Entity picker listener with plain answers: no extra markers, entity names as they are, every
 * selection allowed, the fuel range shown as usual.
 */
public class BaseCampaignEntityPickerListener implements CampaignEntityPickerListener {

	public List<MarkerData> getMarkers() {
		return null;
	}

	/**
	 * Does nothing, so a subclass that has to act on the chosen entity must override this.
	 */
	public void pickedEntity(SectorEntityToken entity) {
	}

	public void cancelledEntityPicking() {
	}

	public String getMenuItemNameOverrideFor(SectorEntityToken entity) {
		return null;
	}

	public String getSelectedTextOverrideFor(SectorEntityToken entity) {
		return null;
	}

	public void createInfoText(TooltipMakerAPI info, SectorEntityToken entity) {
	}

	/**
	 * Returning true lets the player confirm any entity in the picker's list.
	 */
	public boolean canConfirmSelection(SectorEntityToken entity) {
		return true;
	}

	public float getFuelColorAlphaMult() {
		return 1f;
	}

	public float getFuelRangeMult() {
		return 1f;
	}
}
