/*
 * Fixed points that BaseEventIntel.addFactor applies once. The factor then stays in the event's
 * list and is shown until its age passes SHOW_DURATION_DAYS, when the event's advanceImpl removes
 * it.
 */
package com.fs.starfarer.api.impl.campaign.intel.events;

import com.fs.starfarer.api.Global;

/**
 * A factor whose points are applied once, when it is added to the event. It stays listed among
 * the event's recent factors for SHOW_DURATION_DAYS days, then expires.
 */
public class BaseOneTimeFactor extends BaseEventFactor {

	public static float SHOW_DURATION_DAYS = 30f;

	protected int points;
	protected long timestamp;

	public BaseOneTimeFactor(int points) {
		this.points = points;
		// The age counts from construction, not from the moment the factor is added to an event.
		timestamp = Global.getSector().getClock().getTimestamp();
	}

	@Override
	public int getProgress(BaseEventIntel intel) {
		return points;
	}

	@Override
	public boolean isOneTime() {
		return true;
	}

	@Override
	public boolean shouldShow(BaseEventIntel intel) {
		return !isExpired();
	}

	@Override
	public boolean isExpired() {
		// The comparison is strictly greater, so a factor exactly 30 days old still shows.
		return Global.getSector().getClock().getElapsedDaysSince(timestamp) > SHOW_DURATION_DAYS;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
