/*
 * Tests the direction of motion with a dot product between the "from" entity's velocity and the
 * vector from it to the "to" entity.
 */
package com.fs.starfarer.api.impl.campaign.ghosts;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * After its delay, ends the current behavior as soon as the "from" entity is moving toward the
 * "to" entity, so the ghost goes on to its next behavior.
 */
public class GBITowardsEntity extends BaseGhostBehaviorInterrupt {

	protected SectorEntityToken from;
	protected SectorEntityToken to;

	public GBITowardsEntity(float delay, SectorEntityToken from, SectorEntityToken to) {
		super(delay);
		this.from = from;
		this.to = to;
	}

	@Override
	public boolean shouldInterruptBehavior(BaseSensorGhost ghost, BaseGhostBehavior behavior) {
		if (!hasDelayElapsed()) return false;
		Vector2f vel = from.getVelocity();
		// An entity that is not moving never triggers it.
		if (vel == null || vel.lengthSquared() <= 0f) return false;
		Vector2f dir = Vector2f.sub(to.getLocation(), from.getLocation(), new Vector2f());
		// Positive only when part of the velocity points at the target; moving sideways or away
		// gives 0 or less.
		return Vector2f.dot(vel, dir) > 0f;
	}
}
