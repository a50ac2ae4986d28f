/*
 * Keeps a countdown per item in insertion order. add sets or extends an item's time, and advance
 * subtracts elapsed time and drops items that reach zero.
 */
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Items that are kept for a time and dropped once it runs out. The caller chooses the unit by
 * what it passes to advance (the events pass days).
 */
public class TimeoutTracker<T> {

	protected Map<T, Float> items = new LinkedHashMap<T, Float>();

	/**
	 * Adding an item that is already tracked keeps the longer of its remaining and the new time.
	 */
	public void add(T item, float time) {
		Float curr = items.get(item);
		// Example: with 5 left, add(item, 3) changes nothing and add(item, 8) sets 8.
		if (curr != null && curr >= time) return;
		items.put(item, time);
	}

	public boolean contains(T item) {
		return items.containsKey(item);
	}

	public void remove(T item) {
		items.remove(item);
	}

	public List<T> getItems() {
		return new ArrayList<T>(items.keySet());
	}

	public void clear() {
		items.clear();
	}

	/**
	 * Counts every item down by the elapsed time; items at or below zero are dropped.
	 */
	public void advance(float elapsed) {
		// Expired keys are removed after the loop because removing from the map while iterating
		// its entry set would throw. Calling setValue during iteration is allowed.
		List<T> expired = new ArrayList<T>();
		for (Map.Entry<T, Float> entry : items.entrySet()) {
			float remaining = entry.getValue() - elapsed;
			entry.setValue(remaining);
			if (remaining <= 0) {
				expired.add(entry.getKey());
			}
		}
		for (T item : expired) {
			items.remove(item);
		}
	}
}
