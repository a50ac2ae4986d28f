/*
 * The value is recomputed from the modifiers on every read and is never cached, so adding or
 * removing a modifier shows at once.
 */
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A base value with flat amounts and multipliers applied by source id: the modified value is the
 * base plus every flat amount, times every multiplier. A source modifying
 * again replaces its earlier amount.
 */
public class MutableStat {

	protected float base;
	protected Map<String, Float> multMods = new LinkedHashMap<String, Float>();
	protected Map<String, Float> flatMods = new LinkedHashMap<String, Float>();
	protected Map<String, String> flatDescs = new LinkedHashMap<String, String>();

	public MutableStat(float base) {
		this.base = base;
	}

	public void setBaseValue(float base) {
		this.base = base;
	}

	/**
	 * A modifier replaces rather than stacks: modifyMult("x", 2) followed by modifyMult("x", 3)
	 * leaves only 3.
	 */
	public void modifyMult(String source, float value) {
		multMods.put(source, value);
	}

	public void unmodifyMult(String source) {
		multMods.remove(source);
	}

	/**
	 * All flat amounts are applied before any multiplier, whatever order they were added in.
	 * Example: base 10, flats +5 and -2, multipliers 2 and 0.5 gives (10 + 5 - 2) × 2 × 0.5 = 13.
	 * With no modifiers the result is the base.
	 */
	public float getModifiedValue() {
		float value = base;
		for (Float flat : flatMods.values()) {
			value += flat;
		}
		for (Float mult : multMods.values()) {
			value *= mult;
		}
		return value;
	}

	public void modifyFlat(String source, float value, String desc) {
		// flatDescs is kept in step with flatMods, and unmodifyFlat removes the entry from both.
		flatMods.put(source, value);
		flatDescs.put(source, desc);
	}

	public void unmodifyFlat(String source) {
		flatMods.remove(source);
		flatDescs.remove(source);
	}
}
