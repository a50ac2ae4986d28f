/*
 * Temporary modifiers are ordinary flat modifiers whose remaining days are tracked alongside them,
 * and only advance removes them. A caller must keep calling advance with elapsed days, or
 * temporary modifiers never expire.
 */
package com.fs.starfarer.api.combat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A MutableStat whose flat modifiers can be temporary: each lasts a number of days, counted down
 * by advance, and is removed when it runs out. Adding again under the same source replaces the
 * value and restarts the duration.
 */
public class MutableStatWithTempMods extends MutableStat {

	protected Map<String, Float> tempModDaysLeft = new LinkedHashMap<String, Float>();

	public MutableStatWithTempMods(float base) {
		super(base);
	}

	public void addTemporaryModFlat(float durInDays, String source, String desc, float value) {
		modifyFlat(source, value, desc);
		tempModDaysLeft.put(source, durInDays);
	}

	public void advance(float days) {
		// Expired sources are gathered first and removed after the loop, because removing from the
		// map while iterating over it would throw. Example: a 3-day modifier advanced by 1 day at
		// a time reaches 2, then 1, then 0, and is removed on the third call. A duration of zero
		// or less expires on the next call, even advance(0).
		List<String> expired = new ArrayList<String>();
		for (Map.Entry<String, Float> entry : tempModDaysLeft.entrySet()) {
			float left = entry.getValue() - days;
			entry.setValue(left);
			if (left <= 0) expired.add(entry.getKey());
		}
		for (String source : expired) {
			tempModDaysLeft.remove(source);
			unmodifyFlat(source);
		}
	}
}
