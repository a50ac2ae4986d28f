/*
 * A ship's loadout variant, which can be cloned, tagged, given a source, and asked for its hull
 * mods.
 */
package com.fs.starfarer.api.combat;

import java.util.Collection;

import com.fs.starfarer.api.loading.VariantSource;

public interface ShipVariantAPI {

	ShipVariantAPI clone();

	String getHullVariantId();

	void setSource(VariantSource source);

	void addTag(String tag);

	/**
	 * Ids of all hull mods on the variant, built-in and permanent ones included.
	 */
	Collection<String> getHullMods();
}
