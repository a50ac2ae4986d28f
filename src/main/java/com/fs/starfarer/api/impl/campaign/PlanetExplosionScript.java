/*
 * Plays out a planet's destruction over 25 seconds of unpaused time, drawing the effect with the
 * planet's two shield layers. The constructor loads lava textures onto the shields at near-zero
 * thickness and full transparency, removes the planet's colony and registers the script. advance
 * ramps a brightness value up for three quarters of the duration, then turns the planet into a
 * lava world and spawns a large explosion entity. It then fades the effect down and clears the
 * shield textures before finishing.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SoundAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.PlanetSpecAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.deciv.DecivTracker;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDResolution;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class PlanetExplosionScript implements EveryFrameScript {

	protected boolean done = false;
	protected boolean playedWindup = false;
	protected SectorEntityToken explosion = null;
	protected boolean setLavaPlanetTex = false;
	
	protected float delay = 0.5f;
	protected float delay2 = 1f;
	protected float elapsed = 0f;
	protected boolean changedType = false;
	protected PlanetAPI planet;
	
	protected transient SoundAPI windup = null;
	
	public PlanetExplosionScript(PlanetAPI planet) {
		this.planet = planet;
		
		delay = 1.2f;
		
		// Scans all planet specs for the lava and lava_minor types; the last match of each wins,
		// and the minor texture is applied only alongside the main one.
		PlanetSpecAPI lava = null;
		PlanetSpecAPI minor = null;
		for (PlanetSpecAPI spec : Global.getSettings().getAllPlanetSpecs()) {
			if (spec.getPlanetType().equals("lava")) {
				lava = spec;
			}
			if (spec.getPlanetType().equals("lava_minor")) {
				minor = spec;
			}
		}
		if (lava != null) {
			planet.getSpec().setShieldTexture(lava.getTexture());
			if (minor != null) {
				planet.getSpec().setShieldTexture2(minor.getTexture());
			}
			planet.getSpec().setShieldThickness(0.001f);
			planet.getSpec().setShieldColor(new Color(255, 255, 255, 0));
			planet.applySpecChanges();
		}
		
		Global.getSector().addScript(this);
		
		MarketAPI market = planet.getMarket();
		// Colony removal and fleet cleanup run only when the market is not condition-only.
		if (!market.isPlanetConditionMarketOnly()) {
			DecivTracker.removeColony(market, false);
			SDResolution.cleanUpFleetsAffectedByPlanetOrFactionDestruction();
		}
		
		planet.addTag("non_clickable");
	}
	
	/**
	 * Deserialization hook that returns the same instance; the transient windup handle comes back
	 * null.
	 */
	protected Object readResolve() {
		return this;
	}
	
	@Override
	public void advance(float amount) {
		if (done) return;
		
		elapsed += amount;
		
		float maxDur = 25f;
		// fraction of maxDur at which the planet turns to lava and explodes
		float interpAt = 0.75f;
		
		// Example: at 10 s, brightness 0.4 is scaled by 1/0.75 to about 0.53, and it reaches 1 at
		// 18.75 s. After that it falls linearly: at 21.875 s it is 0.875, giving 1 - 0.125/0.25 =
		// 0.5, and it hits 0 at 25 s.
		float brightness = elapsed / maxDur;
		boolean explode = false;
		if (brightness < interpAt) {
			brightness /= interpAt;
		} else {
			// Runs once, on the first frame past 18.75 s. Tilt and pitch are saved and restored
			// around changeType so the planet keeps its orientation, and the shield textures are
			// reapplied to the new spec.
			if (!changedType) {
				float tilt = planet.getSpec().getTilt();
				float pitch = planet.getSpec().getPitch();
				
				planet.changeType("lava", Misc.random);
				planet.getSpec().setTilt(tilt);
				planet.getSpec().setPitch(pitch);
				
				PlanetSpecAPI lava = null;
				PlanetSpecAPI minor = null;
				for (PlanetSpecAPI spec : Global.getSettings().getAllPlanetSpecs()) {
					if (spec.getPlanetType().equals("lava")) {
						lava = spec;
					}
					if (spec.getPlanetType().equals("lava_minor")) {
						minor = spec;
					}
				}
				if (lava != null) {
					planet.getSpec().setShieldTexture(lava.getTexture());
					if (minor != null) {
						planet.getSpec().setShieldTexture2(minor.getTexture());
					}
					planet.getSpec().setShieldThickness(0.001f);
					planet.getSpec().setShieldColor(new Color(255, 255, 255, 0));
				}
				
				planet.applySpecChanges();
				
				changedType = true;
				explode = true;
			}
			brightness = 1f - (brightness - interpAt) / (1f - interpAt);
		}
		
		if (brightness < 0) brightness = 0;
		if (brightness > 1) brightness = 1;
		
		// Sound plays only while time advances and before the explosion exists. The windup starts
		// once fewer than planetExplosionWindupDur seconds remain before the blast. While windup
		// is null, because the planet is elsewhere or after a load, the attempt repeats on later
		// frames. Loop volume runs from 0.25 to 1 with brightness.
		if (explosion == null && amount > 0) {
			float untilWindup = maxDur * 0.75f - elapsed;
			float windupDur = Global.getSettings().getFloat("planetExplosionWindupDur");
			if (untilWindup <= windupDur && (!playedWindup || windup == null)) {
				if (planet.isInCurrentLocation()) {
					windup = Global.getSoundPlayer().playSound("planet_explosion_windup", 1f, 1f, planet.getLocation(), Misc.ZERO);
				}
				playedWindup = true;
			}
			
			Global.getSoundPlayer().playLoop("planet_explosion_loop", planet, 0.25f + brightness * 0.75f, 1f, planet.getLocation(), Misc.ZERO);
		}
		
		// The second layer's alpha is min(2b, 1) * 0.2 * 255, at most 51. The first layer's alpha
		// grows only past 0.75 and tops out at 0.4 * 255 = 102.
		if (brightness > 0.85f) {
			brightness = 0.85f;
		}
		float bOrig = brightness;
		brightness = Math.min(brightness * 2f, 1f);
		
		brightness *= 0.2f;
		int alpha = (int) (brightness * 255f);
		if (alpha > 255) alpha = 255;
		
		float mult = bOrig;
		
		float bExtra = 0f;
		if (bOrig > interpAt) bExtra = (bOrig - interpAt) / (1f - interpAt);
		int aExtra = (int) (bExtra * 255f);
		if (aExtra > 255) aExtra = 255;
		planet.getSpec().setShieldColor(new Color(255, 255, 255, aExtra));
		planet.getSpec().setShieldColor2(new Color(255, 255, 255, alpha));
		float maxJitter = 50f;
		int numJitter = (int)(20f * mult);
		numJitter = 7;
		// Example: a radius-200 planet gets 50/200 * 0.25 = 0.0625, so its thickness peaks near
		// 0.001 + 0.0625 * 0.85, about 0.054.
		float maxExpand = maxJitter / planet.getRadius();
		maxExpand *= 0.25f;
		planet.getSpec().setShieldThickness(0.001f + maxExpand * mult);
		planet.getSpec().setShieldThickness2(0.001f + maxExpand * mult);
		planet.applySpecChanges();
		
		// Extra spin grows with the square of brightness, up to 0.85² * 360, about 260 degrees per
		// unit of amount.
		float angVelExtra = bOrig * bOrig * 360;
		
		float angle = planet.getAngle();
		angle += angVelExtra * amount;
		planet.setAngle(angle);
		
		planet.advance(amount);
		planet.setShieldTextureJitter(mult * maxJitter, numJitter);
		
		if (elapsed > maxDur) {
			planet.getSpec().setShieldTexture(null);
			planet.getSpec().setShieldTexture2(null);
			planet.applySpecChanges();
			planet.setShieldTextureJitter(0, 0);
			done = true;
		}
		
		// Set only on the type-change frame, so this runs once. Entities connected to a real
		// market are removed, except planets.
		if (explode) {
			MarketAPI market = planet.getMarket();
			
			if (!market.isPlanetConditionMarketOnly()) {
				for (SectorEntityToken curr : market.getConnectedEntities()) {
					if (curr instanceof PlanetAPI) continue;
					curr.getContainingLocation().removeEntity(curr);
				}
			}
			
			planet.removeTag("non_clickable");
			planet.setCustomDescriptionId("planet_sindria_exploded");
			planet.setCustomInteractionDialogImageVisual(null);
			
			if (windup != null && windup.isPlaying()) {
				windup.stop();
			}
			
			LocationAPI cl = planet.getContainingLocation();
			Vector2f loc = planet.getLocation();
			planet.getVelocity();
			
			float size = planet.getRadius() + 250f;
			Color color = new Color(255,165,100);
			
			ExplosionEntityPlugin.ExplosionParams params = new ExplosionEntityPlugin.ExplosionParams(color, cl, loc, size, 2f);
			params.baseSizeMult = 2.5f;
			params.initialRadiusMult = 3f;
			params.initialHitGlowMult = 5f;
			params.particleNumMult = 6f;
			params.useInitialSqrtParticleDistribution = true;
			params.explosionSoundId = "planet_explosion";
			
			params.damage = ExplosionEntityPlugin.ExplosionFleetDamage.EXTREME;
			
			// Once explosion is set, the sound block above stops running.
			explosion = cl.addCustomEntity(Misc.genUID(), "Sindria Explosion", "explosion", "neutral", params);
			
			explosion.setLocation(loc.x, loc.y);
		}
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public boolean runWhilePaused() {
		return false;
	}


}
