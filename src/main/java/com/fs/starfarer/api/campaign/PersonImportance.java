/*
 * Importance levels in order from lowest to highest; prev and next move one level at a time and
 * stop at the ends.
 */
package com.fs.starfarer.api.campaign;

public enum PersonImportance {
	VERY_LOW,
	LOW,
	MEDIUM,
	HIGH,
	VERY_HIGH;

	/**
	 * One step lower; VERY_LOW stays VERY_LOW.
	 */
	public PersonImportance prev() {
		if (ordinal() == 0) return this;
		// For example, LOW has ordinal 1, so this returns values()[0], which is VERY_LOW.
		return values()[ordinal() - 1];
	}

	/**
	 * One step higher; VERY_HIGH stays VERY_HIGH.
	 */
	public PersonImportance next() {
		if (ordinal() >= values().length - 1) return this;
		return values()[ordinal() + 1];
	}
}
