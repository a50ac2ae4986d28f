/*
 * Current and maximum combat readiness. ExplosionEntityPlugin lowers the current value by a
 * fraction of the maximum.
 */
package com.fs.starfarer.api.fleet;

public interface RepairTrackerAPI {

	float getCR();

	void setCR(float cr);

	float getMaxCR();
}
