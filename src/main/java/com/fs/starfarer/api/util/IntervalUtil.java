/*
 * Tracks elapsed time against an interval drawn at random; callers advance it every frame, then
 * check intervalElapsed.
 */
package com.fs.starfarer.api.util;

/**
 * Fires once per interval; each new interval length is picked at random between min and max.
 */
public class IntervalUtil {

	protected float minInterval;
	protected float maxInterval;
	protected float interval;
	protected float elapsed = 0f;
	protected boolean intervalElapsed = false;

	public IntervalUtil(float minInterval, float maxInterval) {
		setInterval(minInterval, maxInterval);
	}

	public void setInterval(float minInterval, float maxInterval) {
		this.minInterval = minInterval;
		this.maxInterval = maxInterval;
		// Each draw is uniform over [min, max); e.g. min 1, max 3 and a random 0.5 give 2.
		interval = minInterval + (maxInterval - minInterval) * (float) Math.random();
	}

	/**
	 * intervalElapsed() is true only right after the advance that crossed the interval.
	 */
	public void advance(float amount) {
		intervalElapsed = false;
		elapsed += amount;
		if (elapsed >= interval) {
			elapsed -= interval;
			// Leftover time carries into the next interval but is dropped when it exceeds
			// maxInterval. E.g. interval 2, max 3, advance 10 leaves 8 and is reset to 0, so later
			// advances don't fire on every call to catch up.
			if (elapsed > maxInterval) elapsed = 0f;
			setInterval(minInterval, maxInterval);
			intervalElapsed = true;
		}
	}

	public boolean intervalElapsed() {
		return intervalElapsed;
	}

	public float getElapsed() {
		return elapsed;
	}
}
