/*
 * Passed to PlanetAPI.setCustomInteractionDialogImageVisual. The constructor is the only place
 * that sets the sprite name and size, and nothing checks these values.
 */
package com.fs.starfarer.api.campaign;

/**
 * An image shown in an interaction dialog: a sprite and the size it is shown at.
 */
public class InteractionDialogImageVisual {

	protected String spriteName;
	protected float width;
	protected float height;

	public InteractionDialogImageVisual(String spriteName, float width, float height) {
		this.spriteName = spriteName;
		this.width = width;
		this.height = height;
	}

	public String getSpriteName() {
		return spriteName;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
