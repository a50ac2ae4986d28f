/*
 * containsPoint tests a point, together with a radius around it, against the area of the terrain.
 */
package com.fs.starfarer.api.campaign;

import org.lwjgl.util.vector.Vector2f;

/**
 * The behaviour of a terrain entity; the engine creates it for the terrain's type and calls init
 * with the parameters the terrain was added with.
 */
public interface CampaignTerrainPlugin {

	void init(String terrainId, SectorEntityToken entity, Object params);

	boolean containsPoint(Vector2f point, float radius);
}
