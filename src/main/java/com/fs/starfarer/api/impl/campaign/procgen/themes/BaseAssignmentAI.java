/*
 * Each frame, advance asks isDone and, while the fleet is alive and idle, calls pickNext.
 * Subclasses supply both pickNext and giveInitialAssignments; the base never calls
 * giveInitialAssignments itself.
 */
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;

/**
 * Script that keeps a fleet under orders: whenever the fleet has no current assignment, pickNext
 * gives it the next one. Done once the fleet is gone or a subclass sets done.
 */
public abstract class BaseAssignmentAI implements EveryFrameScript {

	protected CampaignFleetAPI fleet;
	protected boolean done = false;

	protected abstract void giveInitialAssignments();

	protected abstract void pickNext();

	public void advance(float amount) {
		if (isDone()) return;
		// pickNext runs on every idle frame, so a pickNext that gives no assignment is called
		// again the next frame.
		if (fleet.getCurrentAssignment() == null) {
			pickNext();
		}
	}

	public boolean isDone() {
		// A null fleet counts as done, which also keeps advance from reaching the fleet.
		return done || fleet == null || !fleet.isAlive();
	}

	public boolean runWhilePaused() {
		return false;
	}
}
