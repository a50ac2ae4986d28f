/*
 * Static procedural helpers sharing one Random. addStableLocations places each new stable location
 * on a circular orbit around the system center. It keeps the location beyond every orbit already
 * centered there, at least STABLE_LOCATION_MIN_ORBIT out, and pairs each one with its type in an
 * AddedEntity.
 */
package com.fs.starfarer.api.impl.campaign.procgen;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.procgen.themes.BaseThemeGenerator.AddedEntity;
import com.fs.starfarer.api.util.Misc;

import java.util.Random;

/**
 * Procedural generation helpers; random is the shared generator that campaign code draws from.
 */
public class StarSystemGenerator {

	/**
	 * Shared and unseeded, so every draw here shifts the sequence for all other users of this
	 * generator.
	 */
	public static Random random = new Random();

	/** Gap kept between the outermost orbit in a system and a stable location added beyond it. */
	public static float STABLE_LOCATION_ORBIT_GAP = 1000f;
	/**
	 * Smallest radius a stable location gets, even in a system where nothing orbits the center.
	 */
	public static float STABLE_LOCATION_MIN_ORBIT = 2500f;

	/**
	 * Adds num stable locations on circular orbits around the system center, each beyond the
	 * outermost orbit so far, at a random angle; orbital period grows with the radius.
	 */
	public static List<AddedEntity> addStableLocations(
			StarSystemAPI system, int num) {
		List<AddedEntity> result =
				new ArrayList<AddedEntity>();
		// A null system or a count of zero or less returns an empty list.
		if (system == null || num <= 0) return result;
		SectorEntityToken center = system.getCenter();
		for (int i = 0; i < num; i++) {
			// Recomputed on each pass. If the location added on the previous pass is among the
			// system's entities, the next one lands a further gap out.
			float maxRadius = 0f;
			for (SectorEntityToken entity : system.getAllEntities()) {
				if (entity.getOrbitFocus() == null || entity.getOrbitFocus() != center) continue;
				maxRadius = Math.max(maxRadius, entity.getCircularOrbitRadius());
			}
			// With the outermost orbit at 4000 the radius is 5000. With nothing orbiting the
			// center it is max(2500, 0 + 1000) = 2500.
			float radius = Math.max(STABLE_LOCATION_MIN_ORBIT, maxRadius + STABLE_LOCATION_ORBIT_GAP);
			float angle = random.nextFloat() * 360f;
			// Period is proportional to the radius: 2500 gives 125 and 5000 gives 250.
			float period = radius / 20f;
			SectorEntityToken loc = system.addCustomEntity(null, null, "stable_location", "neutral");
			if (center != null) {
				loc.setCircularOrbit(center, angle, radius, period);
			} else {
				Vector2f dir = Misc.getUnitVectorAtDegreeAngle(angle);
				loc.setLocation(dir.x * radius, dir.y * radius);
			}
			result.add(new AddedEntity(loc, "stable_location"));
		}
		return result;
	}
}
