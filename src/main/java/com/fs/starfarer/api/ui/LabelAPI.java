/*
 * A text label that fits itself to a width and colours highlighted substrings.
 */
package com.fs.starfarer.api.ui;
import java.awt.Color;

public interface LabelAPI {

	void autoSizeToWidth(float width);

	PositionAPI getPosition();

	void setHighlightColors(Color ... colors);

	void setHighlight(String ... substrings);
}
