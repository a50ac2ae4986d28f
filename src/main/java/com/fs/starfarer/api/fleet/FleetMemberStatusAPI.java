/*
 * A fleet member's damage state, read and set as a hull fraction.
 */
package com.fs.starfarer.api.fleet;

public interface FleetMemberStatusAPI {

	/**
	 * Hull left, from 0 to 1.
	 */
	float getHullFraction();

	void setHullFraction(float fraction);
}
