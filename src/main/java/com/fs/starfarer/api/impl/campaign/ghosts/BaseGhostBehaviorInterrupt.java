/*
 * Counts the days its behavior has run and reports when that count reaches the delay. Subclasses
 * combine hasDelayElapsed with their own condition.
 */
package com.fs.starfarer.api.impl.campaign.ghosts;

/**
 * Ends the behavior it is attached to once its delay in days has passed and its condition holds.
 */
public abstract class BaseGhostBehaviorInterrupt {

	protected float delay;
	protected float elapsedDays = 0f;

	public BaseGhostBehaviorInterrupt(float delay) {
		this.delay = delay;
	}

	public void advance(float days) {
		elapsedDays += days;
	}

	public boolean hasDelayElapsed() {
		return elapsedDays >= delay;
	}

	public abstract boolean shouldInterruptBehavior(BaseSensorGhost ghost, BaseGhostBehavior behavior);
}
