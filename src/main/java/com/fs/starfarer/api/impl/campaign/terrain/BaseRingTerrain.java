/*
 * Terrain plugin that keeps its id, entity and RingParams from init and tests points against the
 * ring's band. containsPoint treats the point as a circle and checks whether that circle overlaps
 * the annulus running from middleRadius minus half the band width to middleRadius plus half of it.
 */
package com.fs.starfarer.api.impl.campaign.terrain;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.util.Misc;

/**
 * Terrain shaped as a ring around its entity: a band bandWidthInEngine wide, centered at
 * middleRadius from the entity's location.
 */
public class BaseRingTerrain implements CampaignTerrainPlugin {

	public static class RingParams {
		public float bandWidthInEngine;
		public float middleRadius;
		public SectorEntityToken relatedEntity;
		public String name;

		public RingParams(float bandWidthInEngine, float middleRadius, SectorEntityToken relatedEntity, String name) {
			this.bandWidthInEngine = bandWidthInEngine;
			this.middleRadius = middleRadius;
			this.relatedEntity = relatedEntity;
			this.name = name;
		}
	}

	protected String terrainId;
	protected SectorEntityToken entity;
	protected RingParams params;

	public void init(String terrainId, SectorEntityToken entity, Object params) {
		this.terrainId = terrainId;
		this.entity = entity;
		// Params of any other type are ignored and params stays null, and containsPoint then
		// returns false for every point.
		if (params instanceof RingParams) {
			this.params = (RingParams) params;
		}
	}

	/**
	 * A circle of the radius touches the band.
	 */
	public boolean containsPoint(Vector2f point, float radius) {
		if (entity == null || params == null) return false;
		float dist = Misc.getDistance(entity.getLocation(), point);
		float inner = params.middleRadius - params.bandWidthInEngine / 2f;
		float outer = params.middleRadius + params.bandWidthInEngine / 2f;
		// Example: with middleRadius 1000 and width 200 the band runs from 900 to 1100. A circle
		// of radius 50 at distance 860 counts, since 910 >= 900; at distance 1160 it does not,
		// since 1110 > 1100.
		return dist + radius >= inner && dist - radius <= outer;
	}

	public SectorEntityToken getEntity() {
		return entity;
	}
}
