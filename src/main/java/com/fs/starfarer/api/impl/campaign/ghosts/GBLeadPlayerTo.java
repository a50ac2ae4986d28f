/*
 * Moves a sensor ghost toward an entity only while the player fleet stays close enough, so the
 * ghost seems to lead the player there. Each frame it checks for arrival first, then waits if the
 * player fleet is farther than leadRange, and otherwise steps toward the destination at the speed
 * for burnLevel.
 */
package com.fs.starfarer.api.impl.campaign.ghosts;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * Flies toward the destination at the given burn level while the player fleet is within the
 * lead range, and waits for the player otherwise; ends on reaching the destination.
 */
public class GBLeadPlayerTo extends BaseGhostBehavior {

	protected SectorEntityToken to;
	protected float leadRange;
	protected int burnLevel;

	public GBLeadPlayerTo(float duration, SectorEntityToken to, float leadRange, int burnLevel) {
		super(duration);
		this.to = to;
		this.leadRange = leadRange;
		this.burnLevel = burnLevel;
	}

	@Override
	protected void move(float amount, BaseSensorGhost ghost) {
		Vector2f loc = ghost.getEntity().getLocation();
		float distToDest = BaseSensorGhost.getDistance(loc, to.getLocation());
		// Arrival counts once the two edges touch, so the gap is measured against the sum of both
		// radii rather than to the centre.
		float arrival = to.getRadius() + ghost.getRadius();
		if (distToDest <= arrival) {
			end();
			return;
		}

		CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
		// With no player fleet there is nothing to wait for, so the ghost keeps moving.
		if (pf != null && BaseSensorGhost.getDistance(loc, pf.getLocation()) > leadRange) {
			return;
		}

		float speed = BaseSensorGhost.getSpeedForBurnLevel(burnLevel);
		// The step is capped at the gap left to the arrival edge, so the ghost stops there instead
		// of overshooting; e.g. speed 100, amount 0.5 and a gap of 20 give a step of 20, not 50.
		ghost.moveTowards(to.getLocation(), Math.min(speed * amount, distToDest - arrival));
	}
}
