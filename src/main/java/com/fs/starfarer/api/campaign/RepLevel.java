/*
 * getLevelFor turns a relationship value into a level, and isAtWorst compares levels by their
 * declaration order.
 */
package com.fs.starfarer.api.campaign;

/**
 * Reputation levels, from worst to best, each covering a band of the -1 to 1 relationship value.
 * A value on the boundary between two bands belongs to the one nearer neutral.
 */
public enum RepLevel {
	VENGEFUL(-1f, -0.75f),
	HOSTILE(-0.75f, -0.5f),
	INHOSPITABLE(-0.5f, -0.25f),
	SUSPICIOUS(-0.25f, -0.1f),
	NEUTRAL(-0.1f, 0.1f),
	FAVORABLE(0.1f, 0.25f),
	WELCOMING(0.25f, 0.5f),
	FRIENDLY(0.5f, 0.75f),
	COOPERATIVE(0.75f, 1f);

	protected float min;
	protected float max;

	private RepLevel(float min, float max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * The level a relationship value falls into; values outside -1 to 1 count as the ends.
	 */
	public static RepLevel getLevelFor(float rel) {
		// Both ends of the neutral band count as NEUTRAL, so -0.1 and 0.1 both give NEUTRAL.
		if (rel >= NEUTRAL.min && rel <= NEUTRAL.max) return NEUTRAL;
		for (RepLevel level : values()) {
			// A positive value gets the band whose max it reaches: 0.25 gives FAVORABLE and 0.26
			// gives WELCOMING.
			if (rel > 0 && level.min >= 0 && rel > level.min && rel <= level.max) return level;
			// A negative value gets the band whose min it reaches: -0.25 fails INHOSPITABLE's
			// strict upper bound and gives SUSPICIOUS.
			if (rel < 0 && level.max <= 0 && rel >= level.min && rel < level.max) return level;
		}
		// Reached only for values outside -1 to 1, such as 1.5 or -2; NaN also fails every test
		// above and ends here as VENGEFUL.
		return rel > 0 ? COOPERATIVE : VENGEFUL;
	}

	/**
	 * True when this level is the given one or better; for example, FRIENDLY.isAtWorst(WELCOMING)
	 * is true because ordinal 7 is at least 6.
	 */
	public boolean isAtWorst(RepLevel level) {
		return ordinal() >= level.ordinal();
	}
}
