/*
 * The look of a planet type: its texture, two shield layers that each have a texture, thickness
 * and colour, and its tilt and pitch. Changes reach a planet through PlanetAPI.applySpecChanges.
 */
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface PlanetSpecAPI {

	String getPlanetType();

	String getTexture();

	void setShieldTexture(String shieldTexture);

	void setShieldTexture2(String shieldTexture2);

	void setShieldThickness(float shieldThickness);

	void setShieldThickness2(float shieldThickness2);

	void setShieldColor(Color shieldColor);

	void setShieldColor2(Color shieldColor2);

	float getTilt();

	void setTilt(float tilt);

	float getPitch();

	void setPitch(float pitch);
}
