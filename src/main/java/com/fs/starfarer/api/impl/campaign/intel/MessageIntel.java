/*
 * Intel made from a list of text lines rather than fixed fields: the first line is the name and
 * title, and each line is drawn as its own paragraph with its own colour and highlights. The icon
 * is whatever setIcon stored, not a faction crest, and stays null if never set.
 */
package com.fs.starfarer.api.impl.campaign.intel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * A one-off message shown in the campaign message list: lines of text with highlighted parts,
 * and an icon.
 */
public class MessageIntel extends BaseIntelPlugin {

	public static class MessageLineData {
		public String text;
		public Color color;
		public String[] highlights;
		public Color[] colors;

		/**
		 * Colours are a varargs array given alongside the highlight strings, and both go to the
		 * label unchanged.
		 */
		public MessageLineData(String text, Color color, String[] highlights, Color... colors) {
			this.text = text;
			this.color = color;
			this.highlights = highlights;
			this.colors = colors;
		}
	}

	protected List<MessageLineData> lines = new ArrayList<MessageLineData>();
	protected String icon;

	public MessageIntel() {
	}

	/**
	 * Adds a line in color (null: the title colour for the first line, the bullet colour after it),
	 * with each highlight shown in the matching colour.
	 */
	public void addLine(String text, Color color, String[] highlights, Color... colors) {
		lines.add(new MessageLineData(text, color, highlights, colors));
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public String getIcon() {
		return icon;
	}

	@Override
	protected String getName() {
		// With no lines, the name falls back to the base class's "Intel".
		if (lines.isEmpty()) return super.getName();
		return lines.get(0).text;
	}

	@Override
	public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
		boolean first = true;
		for (MessageLineData line : lines) {
			Color c = line.color;
			// Only a null colour is resolved by position; a given colour is used as is in every
			// mode.
			if (c == null) c = first ? getTitleColor(mode) : getBulletColorForMode(mode);
			// The first paragraph gets no padding and later ones get 3.
			LabelAPI label = info.addPara(line.text, c, first ? 0f : 3f);
			// Highlights are applied only when there is a label and at least one string, and
			// colours only when some were given.
			if (label != null && line.highlights != null && line.highlights.length > 0) {
				label.setHighlight(line.highlights);
				if (line.colors != null && line.colors.length > 0) {
					label.setHighlightColors(line.colors);
				}
			}
			first = false;
		}
	}
}
