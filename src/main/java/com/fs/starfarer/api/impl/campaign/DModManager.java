/*
 * Counts d-mods on a variant by looking up each of its hull mod ids in the settings' hull mod
 * specs.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;

/**
 * D-mods: hull mods tagged "dmod" that stand for lasting damage to a hull.
 */
public class DModManager {

	public static String TAG_DMOD = "dmod";

	public static int getNumDMods(ShipVariantAPI variant) {
		// A null variant counts as having no d-mods.
		if (variant == null) return 0;
		int count = 0;
		for (String id : variant.getHullMods()) {
			HullModSpecAPI spec = Global.getSettings().getHullModSpec(id);
			// Ids that have no spec are skipped rather than raising an error.
			if (spec != null && spec.hasTag(TAG_DMOD)) {
				count++;
			}
		}
		return count;
	}
}
