/*
 * Static helper that turns a hyperspace position into an abyssal depth, using the sector size from
 * settings and the ramp constant.
 */
package com.fs.starfarer.api.impl.campaign.terrain;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.Global;

/**
 * The abyss: the hyperspace beyond the sector's map. Its depth at a point grows from 0 at the map's
 * edge to 1 at DEPTH_RAMP_UNITS beyond it. Star systems deeper than
 * DEPTH_THRESHOLD_FOR_ABYSSAL_STAR_SYSTEM count as abyssal.
 */
public class HyperspaceAbyssPluginImpl {

	public static float DEPTH_THRESHOLD_FOR_ABYSSAL_STAR_SYSTEM = 0.5f;
	public static float DEPTH_RAMP_UNITS = 10000f;

	/**
	 * The map spans sectorWidth by sectorHeight units, centered on the origin.
	 */
	public static float getAbyssalDepth(Vector2f loc) {
		float halfWidth = Global.getSettings().getFloat("sectorWidth") / 2f;
		float halfHeight = Global.getSettings().getFloat("sectorHeight") / 2f;
		// Only the part of each coordinate beyond the map's half extent counts, so inside the map
		// both are 0 and the depth is 0.
		float outX = Math.max(0f, Math.abs(loc.x) - halfWidth);
		float outY = Math.max(0f, Math.abs(loc.y) - halfHeight);
		float out = (float) Math.sqrt(outX * outX + outY * outY);
		// Example: with halfWidth 50000 and y inside the map, x = 55000 gives 5000 / 10000 = 0.5,
		// and x = 65000 gives 1.5, capped at 1.
		return Math.min(1f, out / DEPTH_RAMP_UNITS);
	}
}
