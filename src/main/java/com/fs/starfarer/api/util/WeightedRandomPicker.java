/*
 * Keeps parallel item and weight lists plus a running total of the positive weights. pickIndex
 * rolls against that total, and pick, pickAndRemove and remove all share the same index
 * bookkeeping, so the lists and the total stay aligned.
 */
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks items at random, each with a chance proportional to its weight. Items with a weight of 0
 * or less are picked only when no item has a positive weight, and then all alike.
 */
public class WeightedRandomPicker<T> implements Cloneable {

	protected List<T> items = new ArrayList<T>();
	protected List<Float> weights = new ArrayList<Float>();
	/**
	 * Sum of the positive weights only, so non-positive entries never widen the roll range.
	 */
	protected float total = 0f;
	protected Random random;

	public WeightedRandomPicker() {
		this(null);
	}

	public WeightedRandomPicker(Random random) {
		this.random = random;
	}

	public void add(T item) {
		add(item, 1f);
	}

	public void add(T item, float weight) {
		items.add(item);
		weights.add(weight);
		if (weight > 0) total += weight;
	}

	/**
	 * Removes every entry of the item.
	 */
	public void remove(T item) {
		// Walks backwards so that removing an entry does not shift the indices still to be
		// checked.
		for (int i = items.size() - 1; i >= 0; i--) {
			T curr = items.get(i);
			if (curr == item || (curr != null && curr.equals(item))) {
				removeIndex(i);
			}
		}
	}

	protected void removeIndex(int index) {
		float w = weights.remove(index);
		items.remove(index);
		if (w > 0) total -= w;
		if (items.isEmpty()) total = 0f;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public List<T> getItems() {
		// This is the live list, so changing it directly bypasses weights and total.
		return items;
	}

	protected int pickIndex() {
		if (items.isEmpty()) return -1;
		float r = random != null ? random.nextFloat() : (float) Math.random();
		// The clamp keeps the index below size if the float product rounds up to it.
		if (total <= 0) return Math.min((int) (r * items.size()), items.size() - 1);
		// Example: weights [2, 0, 3] give a total of 5. r = 0.5 rolls 2.5, which passes index 0
		// (sum 2), skips index 1 and lands on index 2 (sum 5).
		float roll = r * total;
		float sum = 0f;
		int last = -1;
		for (int i = 0; i < items.size(); i++) {
			float w = weights.get(i);
			if (w <= 0) continue;
			last = i;
			sum += w;
			if (roll < sum) return i;
		}
		// Reached only when rounding leaves roll at or above the final sum. The last index with a
		// positive weight is returned.
		return last;
	}

	/**
	 * A weighted pick, or null when nothing can be picked.
	 */
	public T pick() {
		int index = pickIndex();
		if (index < 0) return null;
		return items.get(index);
	}

	/**
	 * Like pick, and the picked entry is taken out.
	 */
	public T pickAndRemove() {
		int index = pickIndex();
		if (index < 0) return null;
		T item = items.get(index);
		removeIndex(index);
		return item;
	}

	public WeightedRandomPicker<T> clone() {
		WeightedRandomPicker<T> copy = new WeightedRandomPicker<T>(random);
		copy.items.addAll(items);
		copy.weights.addAll(weights);
		copy.total = total;
		return copy;
	}
}
