/*
 * A credit balance, held as a float and changed by adding or subtracting amounts.
 */
package com.fs.starfarer.api.campaign;

public interface CreditsAPI {

	float get();

	void add(float amount);

	void subtract(float amount);
}
