/*
 * init takes the entity and an AbyssalLightParams and fixes the size once. advance then counts
 * game days until a light that is not permanent removes itself from its location. pluginParams
 * must be an AbyssalLightParams, or the cast in init throws.
 */
package com.fs.starfarer.api.impl.campaign;

import java.awt.Color;
import java.util.Random;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * A drifting light in the abyss. Its size is picked between the params' minimum and maximum; a
 * light that is not permanent is removed after its duration in days.
 */
public class AbyssalLightEntityPlugin implements CustomCampaignEntityPlugin {

	public static class AbyssalLightParams {
		public Color color = new Color(200, 220, 255);
		public float minSize;
		public float maxSize;
		/**
		 * Scales how fast the light's flicker frequency drifts.
		 */
		public float frequencyChangeMult = 1f;
		public boolean permanent = false;
		public float durationDays = 30f;

		public AbyssalLightParams(float minSize, float maxSize) {
			this.minSize = minSize;
			this.maxSize = maxSize;
		}
	}

	protected SectorEntityToken entity;
	protected AbyssalLightParams params;
	protected float size;
	protected float elapsedDays = 0f;

	public void init(SectorEntityToken entity, Object pluginParams) {
		this.entity = entity;
		this.params = (AbyssalLightParams) pluginParams;
		// Picks a size in the range from minSize up to maxSize. Example: min 100, max 300 and a
		// random draw of 0.25 gives 150. A new unseeded Random is made on each init, so the size
		// cannot be reproduced.
		size = params.minSize + (params.maxSize - params.minSize) * new Random().nextFloat();
	}

	public void advance(float amount) {
		// Nothing is counted before init has set params, or for a permanent light.
		if (params == null || params.permanent) return;
		// The frame time is converted through the sector clock, so durationDays counts game days
		// rather than seconds.
		elapsedDays += Global.getSector().getClock().convertToDays(amount);
		// The entity is removed only while it is in a location.
		if (elapsedDays >= params.durationDays && entity.getContainingLocation() != null) {
			entity.getContainingLocation().removeEntity(entity);
		}
	}

	public AbyssalLightParams getParams() {
		return params;
	}

	public float getSize() {
		return size;
	}
}
