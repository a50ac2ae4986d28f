/*
 * Builds tooltip and panel content from top to bottom: paragraphs with highlighted substrings,
 * titles, headings, buttons, images, spacers and label/value grids. A grid is set up with
 * beginGrid or beginGridFlipped, filled cell by cell with addToGrid, then placed with addGrid.
 * getHeightSoFar reports the height laid out so far.
 */
package com.fs.starfarer.api.ui;

import java.awt.Color;

public interface TooltipMakerAPI {

	/**
	 * Supplies a tooltip on demand: it gives the width and says whether an expanded form exists,
	 * then fills the given TooltipMakerAPI; tooltipParam is passed to every call.
	 */
	public static interface TooltipCreator {
		boolean isTooltipExpandable(Object tooltipParam);

		float getTooltipWidth(Object tooltipParam);

		void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam);
	}

	LabelAPI addPara(String text, float pad);

	LabelAPI addPara(String text, Color color, float pad);

	LabelAPI addPara(String format, float pad, Color hl, String... highlights);

	LabelAPI addPara(String format, float pad, Color color, Color hl, String... highlights);

	LabelAPI addTitle(String text);

	ButtonAPI addButton(String text, Object data, float width, float height, float pad);

	void setBulletedListMode(String itemPrefix);

	void setParaSmallInsignia();

	void beginGrid(float itemWidth, int columns);

	void setGridFontSmallInsignia();

	void addToGrid(int x, int y, String label, String value);

	void addToGrid(int x, int y, String label, String value, Color valueColor);

	void addGrid(float pad);

	void beginGridFlipped(float itemWidth, int columns, float valueWidth, float valuePad);

	void beginGrid(float itemWidth, int columns, Color labelColor);

	LabelAPI addSectionHeading(String str, Color textColor, Color bgColor, Alignment align, float pad);

	float getTextWidthOverride();

	void addImage(String spriteName, float width, float height, float pad);

	void addImage(String spriteName, float width, float pad);

	IntelUIAPI getIntelUI();

	float getHeightSoFar();

	void addSpacer(float height);
}
