/*
 * Leads a moving target. It aims at the target's location plus its velocity times a lead time, and
 * moves at most the gap still left to the desired range.
 */
package com.fs.starfarer.api.impl.campaign.ghosts;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * Flies at the given burn level toward the point where the target will be, stopping at the
 * desired range; with endOnReach, the behavior ends once that range is reached.
 */
public class GBIntercept extends BaseGhostBehavior {

	/**
	 * The target's position is predicted at most this many seconds ahead.
	 */
	public static float MAX_LEAD_SECONDS = 5f;

	protected SectorEntityToken target;
	protected int burnLevel;
	protected float desiredRange;
	protected boolean endOnReach;

	public GBIntercept(SectorEntityToken target, float duration, int burnLevel, float desiredRange, boolean endOnReach) {
		super(duration);
		this.target = target;
		this.burnLevel = burnLevel;
		this.desiredRange = desiredRange;
		this.endOnReach = endOnReach;
	}

	@Override
	protected void move(float amount, BaseSensorGhost ghost) {
		Vector2f loc = ghost.getEntity().getLocation();
		float dist = BaseSensorGhost.getDistance(loc, target.getLocation());
		// Without endOnReach, the ghost just holds position inside the range until the duration or
		// an interrupt ends the behavior.
		if (dist <= desiredRange) {
			if (endOnReach) end();
			return;
		}
		float speed = BaseSensorGhost.getSpeedForBurnLevel(burnLevel);
		// The lead is the time needed to cover the gap at this speed, capped at MAX_LEAD_SECONDS.
		// Example: 300 units at burn 20 (200 per second) gives 1.5 s, while 2000 units is capped
		// at 5 s. The speed floor of 1 avoids dividing by zero.
		float lead = Math.min(dist / Math.max(speed, 1f), MAX_LEAD_SECONDS);
		Vector2f dest = new Vector2f(target.getLocation());
		Vector2f vel = target.getVelocity();
		if (vel != null) {
			dest.x += vel.x * lead;
			dest.y += vel.y * lead;
		}
		// Measured from the target's current position, so a single step does not pass inside the
		// desired range.
		float step = Math.min(speed * amount, dist - desiredRange);
		ghost.moveTowards(dest, step);
	}
}
