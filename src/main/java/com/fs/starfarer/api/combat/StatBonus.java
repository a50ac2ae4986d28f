/*
 * Unlike MutableStat, a StatBonus holds no base of its own; the caller supplies one on each
 * computation.
 */
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Flat bonuses by source id, applied to a base value given when the bonus is computed. A source
 * modifying again replaces its earlier bonus.
 */
public class StatBonus {

	protected Map<String, Float> flatBonuses = new LinkedHashMap<String, Float>();

	public void modifyFlat(String source, float value) {
		flatBonuses.put(source, value);
	}

	public void unmodifyFlat(String source) {
		flatBonuses.remove(source);
	}

	/**
	 * The base plus every flat bonus.
	 */
	public float computeEffective(float base) {
		// Example: with bonuses +3 and -1, computeEffective(10) returns 12. With no bonuses it
		// returns the base unchanged.
		float value = base;
		for (Float flat : flatBonuses.values()) {
			value += flat;
		}
		return value;
	}
}
