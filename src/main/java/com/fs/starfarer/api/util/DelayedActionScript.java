/*
 * A base for every-frame scripts that turns frame time into campaign days and fires a subclass
 * action once.
 */
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;

/**
 * Runs doAction once, after the given number of campaign days have passed, and is then done.
 */
public abstract class DelayedActionScript implements EveryFrameScript {

	/**
	 * The count may go below zero; a start of 0 or less fires on the first advance.
	 */
	protected float daysLeft;
	protected boolean done = false;

	public DelayedActionScript(float daysLeft) {
		this.daysLeft = daysLeft;
	}

	public abstract void doAction();

	public void advance(float amount) {
		if (done) return;
		daysLeft -= Global.getSector().getClock().convertToDays(amount);
		if (daysLeft <= 0) {
			// done is set before doAction runs, so the action never runs twice, even if it throws.
			done = true;
			doAction();
		}
	}

	public boolean isDone() {
		return done;
	}

	public boolean runWhilePaused() {
		return false;
	}
}
