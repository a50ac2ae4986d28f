/*
 * Everything is driven by advance. Each call plays the sound once, adds the frame time to elapsed,
 * checks fleets against the current blast radius, and removes the entity once elapsed reaches the
 * duration. init must run first, because getDuration and getCurrentRadius read params.
 */
package com.fs.starfarer.api.impl.campaign;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * A campaign explosion: its blast front grows from the initial radius to the full size over its
 * duration, and each fleet the front reaches loses combat readiness once, by the damage level.
 * The entity removes itself when the explosion is over.
 */
public class ExplosionEntityPlugin implements CustomCampaignEntityPlugin {

	public static enum ExplosionFleetDamage {
		NONE,
		LOW,
		MEDIUM,
		HIGH,
		EXTREME,
	}

	public static class ExplosionParams {
		public Color color;
		public LocationAPI where;
		public Vector2f loc;
		public float radius;
		public float durationMult;
		public float baseSizeMult = 1f;
		public float initialRadiusMult = 1f;
		public float initialHitGlowMult = 1f;
		public float particleNumMult = 1f;
		public boolean useInitialSqrtParticleDistribution = false;
		public String explosionSoundId = null;
		/**
		 * With the default of NONE, the explosion damages no fleet.
		 */
		public ExplosionFleetDamage damage = ExplosionFleetDamage.NONE;

		public ExplosionParams(Color color, LocationAPI where, Vector2f loc, float radius, float durationMult) {
			this.color = color;
			this.where = where;
			this.loc = loc;
			this.radius = radius;
			this.durationMult = durationMult;
		}
	}

	/**
	 * Seconds an explosion with a duration multiplier of 1 lasts.
	 */
	public static float BASE_DURATION = 3f;

	/**
	 * Fraction of maximum combat readiness lost by each ship of a fleet the blast reaches.
	 */
	public static float getCRLossFraction(ExplosionFleetDamage damage) {
		// A null damage level counts as no damage.
		if (damage == null) return 0f;
		switch (damage) {
		case LOW: return 0.1f;
		case MEDIUM: return 0.25f;
		case HIGH: return 0.5f;
		case EXTREME: return 0.8f;
		// NONE lands here and returns 0, so applyDamageToFleets returns before checking any fleet.
		default: return 0f;
		}
	}

	protected SectorEntityToken entity;
	protected ExplosionParams params;
	protected float elapsed = 0f;
	protected boolean playedSound = false;
	protected boolean done = false;
	/**
	 * Fleets that have already lost combat readiness to this explosion, so each is hit at most
	 * once however many frames it stays inside.
	 */
	protected Set<CampaignFleetAPI> damagedAlready = new HashSet<CampaignFleetAPI>();

	public void init(SectorEntityToken entity, Object pluginParams) {
		this.entity = entity;
		this.params = (ExplosionParams) pluginParams;
	}

	public float getDuration() {
		// durationMult is floored at 0.01, so the shortest explosion lasts 0.03 s and
		// getCurrentRadius never divides by zero. Example: a multiplier of 2 gives 6 s.
		return BASE_DURATION * Math.max(params.durationMult, 0.01f);
	}

	/**
	 * The blast front's radius: it starts at the radius times initialRadiusMult (capped at the
	 * full size) and grows with the square root of the elapsed fraction to radius times
	 * baseSizeMult.
	 */
	public float getCurrentRadius() {
		float full = params.radius * params.baseSizeMult;
		// Capping the starting radius at the full size means the front never shrinks as it grows.
		float initial = Math.min(params.radius * params.initialRadiusMult, full);
		// progress is capped at 1, so the radius holds at full size once elapsed passes the
		// duration. Example: radius 100, baseSizeMult 1.5 and initialRadiusMult 0.5 give 50
		// growing to 150; at 1.5 s of 6 s, progress is 0.25, whose square root is 0.5, so the
		// radius is 50 + 100 × 0.5 = 100.
		float progress = Math.min(1f, elapsed / getDuration());
		return initial + (full - initial) * (float) Math.sqrt(progress);
	}

	public void advance(float amount) {
		if (done || params == null) return;

		if (!playedSound && params.explosionSoundId != null) {
			if (entity.isInCurrentLocation()) {
				Global.getSoundPlayer().playSound(params.explosionSoundId, 1f, 1f, entity.getLocation(), Misc.ZERO);
			}
			// The flag is set even when the player is elsewhere, so the sound never plays late if
			// the player arrives mid-explosion.
			playedSound = true;
		}

		elapsed += amount;
		// Damage is applied before the end check, so the last frame still hits fleets at full
		// radius.
		applyDamageToFleets();

		if (elapsed >= getDuration()) {
			// done is set before removal, so any later advance call returns at once.
			done = true;
			if (entity.getContainingLocation() != null) {
				entity.getContainingLocation().removeEntity(entity);
			}
		}
	}

	protected void applyDamageToFleets() {
		float loss = getCRLossFraction(params.damage);
		// Fleets are taken from params.where, while the centre is the entity's current position.
		if (loss <= 0 || params.where == null) return;
		Vector2f center = entity.getLocation();
		float radius = getCurrentRadius();
		for (CampaignFleetAPI fleet : params.where.getFleets()) {
			if (damagedAlready.contains(fleet)) continue;
			float dist = Vector2f.sub(fleet.getLocation(), center, new Vector2f()).length();
			// A fleet is hit when its circle touches the blast front. Example: blast radius 100
			// and fleet radius 20 means a fleet 115 away is hit, while one 125 away is not.
			if (dist > radius + fleet.getRadius()) continue;
			// The fleet is recorded before its members are changed, marking it as hit for the rest
			// of the explosion.
			damagedAlready.add(fleet);
			for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
				// Example: combat readiness 0.7 with a maximum of 1.0 under MEDIUM (0.25) drops to
				// 0.45. At 0.2 under HIGH (0.5) it would be -0.3, and the next line clamps that to
				// 0.
				float cr = member.getRepairTracker().getCR() - loss * member.getRepairTracker().getMaxCR();
				member.getRepairTracker().setCR(Math.max(0f, cr));
			}
		}
	}

	public boolean isDone() {
		return done;
	}
}
