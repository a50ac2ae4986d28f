/*
 * A place in the sector, such as a star system or hyperspace, holding entities, fleets, terrain
 * and jump points. Entities are added, removed, and found by id or by tag. Bare tokens can be made
 * at a point, and custom entities are made by type.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;

public interface LocationAPI {

	MemoryAPI getMemoryWithoutUpdate();

	List<CampaignFleetAPI> getFleets();

	void addEntity(SectorEntityToken entity);

	List<SectorEntityToken> getEntitiesWithTag(String tag);

	void removeEntity(SectorEntityToken entity);

	/**
	 * Makes a bare entity at a point, which is useful, for example, as the target of a fleet
	 * assignment.
	 */
	SectorEntityToken createToken(Vector2f loc);

	boolean hasTag(String tag);

	String getNameWithLowercaseType();

	String getNameWithLowercaseTypeShort();

	/**
	 * Adds a custom entity of the given type; the engine creates the type's plugin and calls its
	 * init with pluginParams.
	 */
	SectorEntityToken addCustomEntity(String id, String name, String type, String factionId, Object pluginParams);

	SectorEntityToken createToken(float x, float y);

	String getName();

	SectorEntityToken getEntityById(String id);

	SectorEntityToken addCustomEntity(String id, String name, String type, String factionId);

	List<SectorEntityToken> getJumpPoints();

	List<CampaignTerrainAPI> getTerrainCopy();

	List<SectorEntityToken> getAllEntities();
}
