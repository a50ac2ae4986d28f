/*
 * Orbits a target that may be moving. Each frame it advances the ghost's angle around the target
 * by the arc its speed covers, then moves toward that point on the circle, so a ghost that starts
 * off the circle spirals onto it.
 */
package com.fs.starfarer.api.impl.campaign.ghosts;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * Circles the target at the given radius and burn level; a positive direction goes
 * counter-clockwise, a negative one clockwise.
 */
public class GBCircle extends BaseGhostBehavior {

	protected SectorEntityToken target;
	protected int burnLevel;
	protected float circleRadius;
	protected float direction;

	public GBCircle(SectorEntityToken target, float duration, int burnLevel, float circleRadius, float direction) {
		super(duration);
		this.target = target;
		this.burnLevel = burnLevel;
		this.circleRadius = circleRadius;
		this.direction = direction;
	}

	@Override
	protected void move(float amount, BaseSensorGhost ghost) {
		Vector2f center = target.getLocation();
		Vector2f loc = ghost.getEntity().getLocation();
		float speed = BaseSensorGhost.getSpeedForBurnLevel(burnLevel);
		float step = speed * amount;

		float angle = (float) Math.atan2(loc.y - center.y, loc.x - center.x);
		float sign = direction < 0 ? -1f : 1f;
		// Arc length divided by radius gives the angle. Example: burn 10 for 0.1 s covers 10
		// units, which at radius 500 is 0.02 radians. The radius floor of 1 avoids dividing by
		// zero, and a direction of 0 counts as positive.
		angle += sign * step / Math.max(circleRadius, 1f);

		Vector2f dest = new Vector2f(center.x + (float) Math.cos(angle) * circleRadius,
									 center.y + (float) Math.sin(angle) * circleRadius);
		ghost.moveTowards(dest, step);
	}
}
