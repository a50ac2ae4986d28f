/*
 * Base for ghost behaviors. BaseSensorGhost calls advance on its first unfinished behavior each
 * frame, and advance counts days, polls the interrupts and then moves the ghost through the
 * subclass's move.
 */
package com.fs.starfarer.api.impl.campaign.ghosts;

import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.api.Global;

/**
 * One step of a ghost's script: it runs for its duration in campaign days, or until it ends
 * itself or one of its interrupts fires.
 */
public abstract class BaseGhostBehavior {

	protected float duration;
	protected float elapsedDays = 0f;
	protected boolean done = false;
	protected List<BaseGhostBehaviorInterrupt> interrupts = new ArrayList<BaseGhostBehaviorInterrupt>();

	public BaseGhostBehavior(float duration) {
		this.duration = duration;
	}

	public boolean isDone() {
		return done;
	}

	public void end() {
		done = true;
	}

	public void addInterrupt(BaseGhostBehaviorInterrupt interrupt) {
		interrupts.add(interrupt);
	}

	public void advance(float amount, BaseSensorGhost ghost) {
		if (done) return;
		float days = Global.getSector().getClock().convertToDays(amount);
		elapsedDays += days;
		// Time is checked first, so the ghost does not move on the frame the duration runs out.
		// Example: a 2-day behavior ends on the first frame where elapsed reaches 2.
		if (elapsedDays >= duration) {
			end();
			return;
		}
		// Interrupts are polled in order, and the first one that fires ends the behavior; those
		// after it are not advanced on that frame.
		for (BaseGhostBehaviorInterrupt interrupt : interrupts) {
			interrupt.advance(days);
			if (interrupt.shouldInterruptBehavior(ghost, this)) {
				end();
				return;
			}
		}
		move(amount, ghost);
	}

	/**
	 * Moves the ghost's entity for one frame of amount seconds.
	 */
	protected abstract void move(float amount, BaseSensorGhost ghost);
}
