/*
 * The dialog's text area: adds paragraphs, some with words highlighted in one colour, adds images
 * and tooltips, and sets the font used for the text that follows.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.awt.Color;

import com.fs.starfarer.api.ui.LabelAPI;

public interface TextPanelAPI {

	LabelAPI addPara(String text);

	/**
	 * Each string in highlights is drawn in the colour hl where it appears in the text.
	 */
	LabelAPI addPara(String format, Color hl, String... highlights);

	void setFontInsignia();

	void setFontSmallInsignia();

	/**
	 * A tooltip to fill in and then show in the panel with addTooltip().
	 */
	TooltipMakerAPI beginTooltip();

	void addTooltip();

	LabelAPI addPara(String text, Color color);

	void setFontOrbitronUnnecessarilyLarge();

	void addImage(String category, String id);
}
