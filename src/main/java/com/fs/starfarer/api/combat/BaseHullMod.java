/*
 * Hull mods extend this class and override only the hooks they use: stat setup before the ship
 * exists, per-frame combat work, description parameters and extra tooltip sections.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * Base for hull mods: every hook does nothing, the description has no parameters and is shown in
 * the tooltip.
 */
public class BaseHullMod {

	/**
	 * Applies the mod's stat changes, keyed by the mod's id so they can be told apart.
	 */
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
	}

	/**
	 * Called with the ship and the time elapsed since the last call; this version does nothing.
	 */
	public void advanceInCombat(ShipAPI ship, float amount) {
	}

	/**
	 * The text for the %s at this index in the mod's description, or null when there is none.
	 */
	public String getDescriptionParam(int index, HullSize hullSize) {
		return null;
	}

	public boolean shouldAddDescriptionToTooltip(HullSize hullSize, ShipAPI ship, boolean isForModSpec) {
		return true;
	}

	/**
	 * Called to add content below the description in the tooltip; this version adds nothing.
	 */
	public void addPostDescriptionSection(TooltipMakerAPI tooltip, HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
	}
}
