/*
 * Each frame the ghost drops finished behaviors from the front of its list and advances the first
 * one left; behaviors move the entity through moveTowards. Setup must come before the first
 * advance: initEntity creates the entity in the player's location, placeNearEntity needs that
 * entity and its radius, and addBehavior with addInterrupt build the list. Leaving the player's
 * location despawns the ghost at once.
 */
package com.fs.starfarer.api.impl.campaign.ghosts;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.util.Misc;

/**
 * A sensor ghost: an entity in the player's location that runs its behaviors in order, then
 * flees from the player at its flee burn level and is removed once far enough away.
 */
public class BaseSensorGhost implements EveryFrameScript {

	/**
	 * Campaign units per second for each burn level.
	 */
	public static float UNITS_PER_BURN_LEVEL = 10f;

	/**
	 * A fleeing ghost is removed at this distance from the player plus its despawn range.
	 */
	public static float DESPAWN_BASE_RANGE = 2000f;

	/**
	 * Example: burn level 20 gives 200 units per second.
	 */
	public static float getSpeedForBurnLevel(float burnLevel) {
		return burnLevel * UNITS_PER_BURN_LEVEL;
	}

	public static float getDistance(Vector2f from, Vector2f to) {
		return Misc.getDistance(from, to);
	}

	protected SensorGhostManager manager;
	protected int fleeBurnLevel;
	protected SectorEntityToken entity;
	protected float sensorProfile;
	protected float radius;
	protected float despawnRange = 0f;
	protected List<BaseGhostBehavior> behaviors = new ArrayList<BaseGhostBehavior>();
	protected boolean done = false;

	public BaseSensorGhost(SensorGhostManager manager, int fleeBurnLevel) {
		this.manager = manager;
		this.fleeBurnLevel = fleeBurnLevel;
	}

	public Random getRandom() {
		// Draws from the manager's generator, so all of the manager's ghosts share one random
		// sequence.
		return manager.getRandom();
	}

	public float genFloat(float min, float max) {
		return min + (max - min) * getRandom().nextFloat();
	}

	/**
	 * A duration of 75% to 125% of the given number of days.
	 */
	public float genDelay(float days) {
		// Example: 10 days gives a value between 7.5 and 12.5 days.
		return days * genFloat(0.75f, 1.25f);
	}

	public float genLargeSensorProfile() {
		return genFloat(1500f, 2500f);
	}

	public float genSmallRadius() {
		return genFloat(20f, 30f);
	}

	/**
	 * Creates the ghost's entity in the player fleet's location.
	 */
	public void initEntity(float sensorProfile, float radius) {
		this.sensorProfile = sensorProfile;
		this.radius = radius;
		LocationAPI loc = Global.getSector().getPlayerFleet().getContainingLocation();
		// Must run before placeNearEntity and the first advance, since both use the entity.
		entity = loc.addCustomEntity(null, null, "sensor_ghost", "neutral", this);
		entity.setSensorProfile(sensorProfile);
	}

	/**
	 * Puts the entity at a random angle, between minRange and maxRange beyond the other entity's
	 * radius.
	 */
	public void placeNearEntity(SectorEntityToken other, float minRange, float maxRange) {
		// Both radii are added, so the gap between the two edges falls in the given range.
		// Example: radii of 100 and 25 with a range of 500 to 800 put the centers 625 to 925
		// apart.
		float dist = other.getRadius() + radius + genFloat(minRange, maxRange);
		float angle = genFloat(0f, (float) Math.PI * 2f);
		Vector2f center = other.getLocation();
		entity.setLocation(center.x + (float) Math.cos(angle) * dist, center.y + (float) Math.sin(angle) * dist);
	}

	public void setDespawnRange(float despawnRange) {
		this.despawnRange = despawnRange;
	}

	public void addBehavior(BaseGhostBehavior behavior) {
		behaviors.add(behavior);
	}

	/**
	 * The interrupt applies to the behavior added last.
	 */
	public void addInterrupt(BaseGhostBehaviorInterrupt interrupt) {
		// When there is no behavior yet, the interrupt is dropped, so a behavior must be added
		// first.
		if (behaviors.isEmpty()) return;
		behaviors.get(behaviors.size() - 1).addInterrupt(interrupt);
	}

	public SectorEntityToken getEntity() {
		return entity;
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * Moves the entity up to the given distance straight toward the destination.
	 */
	public void moveTowards(Vector2f dest, float maxDist) {
		if (maxDist <= 0) return;
		Vector2f loc = entity.getLocation();
		Vector2f dir = Vector2f.sub(dest, loc, new Vector2f());
		float dist = dir.length();
		if (dist <= 0) return;
		// Capped at the remaining distance, so the entity stops on the destination instead of
		// overshooting it.
		float step = Math.min(dist, maxDist);
		entity.setLocation(loc.x + dir.x / dist * step, loc.y + dir.y / dist * step);
	}

	public void advance(float amount) {
		if (done) return;
		// A ghost that was never given an entity finishes on its first frame.
		if (entity == null) {
			done = true;
			return;
		}
		CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
		// A ghost exists only alongside the player; a missing player fleet or a change of location
		// removes the entity.
		if (pf == null || pf.getContainingLocation() != entity.getContainingLocation()) {
			despawn();
			return;
		}

		// A behavior that ended during the last frame is removed here, so the next behavior starts
		// one frame later.
		while (!behaviors.isEmpty() && behaviors.get(0).isDone()) {
			behaviors.remove(0);
		}
		if (!behaviors.isEmpty()) {
			behaviors.get(0).advance(amount, this);
			return;
		}

		Vector2f loc = entity.getLocation();
		Vector2f away = Vector2f.sub(loc, pf.getLocation(), new Vector2f());
		float dist = away.length();
		// Example: with a despawn range of 500, the ghost is removed once it is 2500 units from
		// the player.
		if (dist >= DESPAWN_BASE_RANGE + despawnRange) {
			despawn();
			return;
		}
		// A zero vector has no direction to normalise, so a ghost right on top of the player flees
		// along +x.
		if (dist <= 0) away.set(1f, 0f);
		away.normalise();
		// Speed times seconds. Example: flee burn 15 over a 0.1-second frame moves 15 units.
		float step = getSpeedForBurnLevel(fleeBurnLevel) * amount;
		entity.setLocation(loc.x + away.x * step, loc.y + away.y * step);
	}

	public void despawn() {
		if (entity != null && entity.getContainingLocation() != null) {
			entity.getContainingLocation().removeEntity(entity);
		}
		done = true;
	}

	public boolean isDone() {
		return done;
	}

	public boolean runWhilePaused() {
		return false;
	}
}
