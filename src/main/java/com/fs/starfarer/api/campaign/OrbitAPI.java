/*
 * An entity's orbit; makeCopy gives a separate orbit that can be set on another entity with
 * setOrbit.
 */
package com.fs.starfarer.api.campaign;

public interface OrbitAPI {

	/**
	 * Days for one full orbit.
	 */
	float getOrbitalPeriod();

	OrbitAPI makeCopy();
}
