/*
 * Keeps extra salvage as one cargo object in an entity's memory under EXTRA_SALVAGE.
 * addExtraSalvage merges new stacks into that cargo and getExtraSalvage reads it back, so repeated
 * adds pile up in the same cargo.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

/**
 * Salvage an entity yields beyond its normal loot, kept in the entity's memory until it is salvaged.
 */
public class BaseSalvageSpecial {

	public static String EXTRA_SALVAGE = "$extraSalvage";

	/**
	 * Adds the cargo's non-empty stacks to what the entity already holds as extra salvage.
	 */
	public static void addExtraSalvage(SectorEntityToken entity, CargoAPI cargo) {
		if (entity == null || cargo == null) return;

		CargoAPI extra = getExtraSalvage(entity);
		if (extra == null) {
			// The first add for an entity starts a new cargo.
			extra = Global.getFactory().createCargo(true);
		}
		for (CargoStackAPI stack : cargo.getStacksCopy()) {
			// Empty or negative stacks are skipped.
			if (stack.getSize() <= 0) continue;
			extra.addFromStack(stack);
		}
		// Nothing is stored when the merged cargo is empty, so an entity that had no extra salvage
		// still has no key.
		if (extra.isEmpty()) return;
		entity.getMemoryWithoutUpdate().set(EXTRA_SALVAGE, extra);
	}

	public static CargoAPI getExtraSalvage(SectorEntityToken entity) {
		MemoryAPI memory = entity.getMemoryWithoutUpdate();
		Object extra = memory.get(EXTRA_SALVAGE);
		// Anything under the key that is not a cargo reads as none, and addExtraSalvage then
		// replaces it.
		if (extra instanceof CargoAPI) return (CargoAPI) extra;
		return null;
	}
}
