/*
 * Contract that BaseEventIntel uses for its progress sources. isOneTime decides whether
 * getProgress is applied once in addFactor or added into the monthly rate, and the display methods
 * fill the description rows and update lines.
 */
package com.fs.starfarer.api.impl.campaign.intel.events;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;

/**
 * One source of progress for an event: either one-time (applied once, when added) or monthly
 * (applied continuously, getProgress points per month).
 */
public interface EventFactor {

	int getProgress(BaseEventIntel intel);

	String getProgressStr(BaseEventIntel intel);

	Color getProgressColor(BaseEventIntel intel);

	String getDesc(BaseEventIntel intel);

	Color getDescColor(BaseEventIntel intel);

	TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel);

	boolean shouldShow(BaseEventIntel intel);

	boolean isOneTime();

	boolean isExpired();

	/**
	 * Called every frame by the event's advanceImpl with that frame's amount.
	 */
	void advance(float amount);

	/**
	 * Called when the event drops the factor, whether through removeFactor or because it expired.
	 */
	void notifyFactorRemoved();

	void notifyEventEnding();

	void addBulletPointForOneTimeFactor(BaseEventIntel intel, TooltipMakerAPI info, Color tc, float initPad);
}
