/*
 * A planet entity whose look comes from its PlanetSpecAPI. changeType switches the planet's type
 * and takes its random choices from the Random passed in. The angle, shield jitter, description
 * and dialog image can also be set.
 */
package com.fs.starfarer.api.campaign;
import java.util.Random;

public interface PlanetAPI extends SectorEntityToken {

	void setCustomDescriptionId(String customDescriptionId);

	void setInteractionImage(String category, String key);

	PlanetSpecAPI getSpec();

	void changeType(String type, Random random);

	float getAngle();

	void setAngle(float angle);

	void advance(float amount);

	void setShieldTextureJitter(float maxJitter, int numJitter);

	void setCustomInteractionDialogImageVisual(InteractionDialogImageVisual visual);

	/**
	 * Applies changes made to the spec to the planet as shown.
	 */
	void applySpecChanges();
}
