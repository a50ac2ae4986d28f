/*
 * A star system location that has a center entity, a hyperspace anchor and a deep-space flag.
 */
package com.fs.starfarer.api.campaign;

import org.lwjgl.util.vector.Vector2f;

public interface StarSystemAPI extends LocationAPI {

	/**
	 * The system's location in hyperspace.
	 */
	Vector2f getLocation();

	SectorEntityToken getHyperspaceAnchor();

	boolean isDeepSpace();


	SectorEntityToken getCenter();
}
