/*
 * A script driven frame by frame through advance, which also reports whether it is finished and
 * whether it runs while the game is paused.
 */
package com.fs.starfarer.api;

public interface EveryFrameScript {

	boolean isDone();

	boolean runWhilePaused();

	void advance(float amount);
}
