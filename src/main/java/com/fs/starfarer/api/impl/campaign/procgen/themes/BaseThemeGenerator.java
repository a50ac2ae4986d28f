/*
 * Holds only AddedEntity, the pair of entity and type string that generators return for each
 * entity they place, as addStableLocations does for stable locations.
 */
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * Base of the generators that fill star systems with themed content.
 */
public abstract class BaseThemeGenerator {

	/**
	 * An entity a generator added, with the entity type it was made as.
	 */
	public static class AddedEntity {
		public SectorEntityToken entity;
		/**
		 * The type id the entity was created with.
		 */
		public String entityType;

		public AddedEntity(SectorEntityToken entity, String entityType) {
			this.entity = entity;
			this.entityType = entityType;
		}
	}
}
