/*
 * Default EventFactor that contributes nothing and has no effect on its event. Subclasses override
 * getProgress and getDesc. The display methods all derive their sign, color and visibility from
 * getProgress, so a factor worth zero is grey and, through shouldShow, hidden. The lifecycle hooks
 * are empty.
 */
package com.fs.starfarer.api.impl.campaign.intel.events;

import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

/**
 * A monthly factor: getProgress is the progress it adds per month while the event runs. Shown while
 * it adds anything; grey when it adds nothing.
 */
public class BaseEventFactor implements EventFactor {

	public BaseEventFactor() {
	}

	public int getProgress(BaseEventIntel intel) {
		return 0;
	}

	/**
	 * Signed number: "+5", "-3", "0".
	 */
	public String getProgressStr(BaseEventIntel intel) {
		int p = getProgress(intel);
		if (p > 0) return "+" + p;
		// Zero gets no sign, and a negative value already carries its own minus sign.
		return "" + p;
	}

	public Color getProgressColor(BaseEventIntel intel) {
		int p = getProgress(intel);
		// Only the zero case is grey; positive and negative values share the highlight color.
		if (p == 0) return Misc.getGrayColor();
		return Misc.getHighlightColor();
	}

	public String getDesc(BaseEventIntel intel) {
		return "";
	}

	public Color getDescColor(BaseEventIntel intel) {
		if (getProgress(intel) == 0) {
			return Misc.getGrayColor();
		}
		return Misc.getTextColor();
	}

	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return null;
	}

	public boolean shouldShow(BaseEventIntel intel) {
		return getProgress(intel) != 0;
	}

	public boolean isOneTime() {
		return false;
	}

	public boolean isExpired() {
		return false;
	}

	public void advance(float amount) {
	}

	public void notifyFactorRemoved() {
	}

	public void notifyEventEnding() {
	}

	/**
	 * The update line for a one-time factor: its signed progress, highlighted, then its description.
	 */
	public void addBulletPointForOneTimeFactor(BaseEventIntel intel, TooltipMakerAPI info, Color tc, float initPad) {
		String progressStr = getProgressStr(intel);
		// The %s is filled with progressStr in the progress color, and the rest of the line uses
		// tc.
		info.addPara("%s " + getDesc(intel), initPad, tc, getProgressColor(intel), progressStr);
	}
}
