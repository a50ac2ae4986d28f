/*
 * Gives a holder's named stats, either as MutableStats or as StatBonuses, plus a shortcut to read
 * a value.
 */
package com.fs.starfarer.api.combat;

/**
 * Stats looked up by id; an id not seen before gets a fresh, unmodified stat with a base value
 * of 1 (most dynamic stats are multipliers).
 */
public interface DynamicStatsAPI {

	MutableStat getStat(String id);

	StatBonus getMod(String id);

	/**
	 * The modified value of the stat with this id.
	 */
	float getValue(String id);
}
