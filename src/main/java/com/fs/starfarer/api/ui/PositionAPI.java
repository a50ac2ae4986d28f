/*
 * Describes a UI element's placement: its width and height, and a setter for both.
 */
package com.fs.starfarer.api.ui;

public interface PositionAPI {

	float getWidth();

	float getHeight();

	PositionAPI setSize(float width, float height);
}
