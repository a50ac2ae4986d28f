/*
 * A plain mutable holder that map code reads when it draws markers; every field is public and can
 * change after construction.
 */
package com.fs.starfarer.api.ui;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.LocationAPI;

/**
 * A marker drawn on a map: where, in which location (null: hyperspace), its colour (null: the
 * default) and its size relative to a plain marker.
 */
public class MarkerData {
	public Vector2f coordinates;
	public LocationAPI location;
	public Color color;
	public float scale = 1f;

	/**
	 * This form gives scale 1, the same as the field's default.
	 */
	public MarkerData(Vector2f coordinates, LocationAPI location, Color color) {
		this(coordinates, location, color, 1f);
	}

	public MarkerData(Vector2f coordinates, LocationAPI location, Color color, float scale) {
		this.coordinates = coordinates;
		this.location = location;
		this.color = color;
		this.scale = scale;
	}
}
