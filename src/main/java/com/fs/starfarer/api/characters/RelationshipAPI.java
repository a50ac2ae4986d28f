/*
 * A relationship with the player, read and set as one float.
 */
package com.fs.starfarer.api.characters;

public interface RelationshipAPI {

	/**
	 * The relationship, from -1 (vengeful) to 1 (cooperative).
	 */
	float getRel();

	void setRel(float rel);
}
