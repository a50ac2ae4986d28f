/*
 * Counts campaign days since the manager was created, adding each frame's time converted to days.
 * getInstance returns the instance stored in sector memory or creates one, stores it under KEY and
 * adds it to the sector's scripts, so the count starts at zero with the first request.
 */
package com.fs.starfarer.api.impl.campaign.intel.bases;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;

/**
 * Keeps the campaign's count of days since its start, which pirate activity grows with. It runs as
 * a sector script, registered when first asked for.
 */
public class PirateBaseManager implements EveryFrameScript {

	public static String KEY = "$pirateBaseManager_ref";

	public static PirateBaseManager getInstance() {
		Object test = Global.getSector().getMemoryWithoutUpdate().get(KEY);
		// The instanceof check also covers a missing entry, which leads to a new instance being
		// made.
		if (test instanceof PirateBaseManager) {
			return (PirateBaseManager) test;
		}
		PirateBaseManager manager = new PirateBaseManager();
		Global.getSector().getMemoryWithoutUpdate().set(KEY, manager);
		Global.getSector().addScript(manager);
		return manager;
	}

	protected float daysSinceStart = 0f;

	public void advance(float amount) {
		daysSinceStart += Global.getSector().getClock().convertToDays(amount);
	}

	public float getUnadjustedDaysSinceStart() {
		return daysSinceStart;
	}

	public void setUnadjustedDaysSinceStart(float daysSinceStart) {
		// Replaces the count outright; later frames add onto the value set here.
		this.daysSinceStart = daysSinceStart;
	}

	public boolean isDone() {
		// Never done, so the count keeps growing for the whole campaign.
		return false;
	}

	public boolean runWhilePaused() {
		return false;
	}
}
