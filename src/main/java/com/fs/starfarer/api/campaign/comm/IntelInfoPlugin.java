/*
 * One item of intel. It draws itself in lists, messages, descriptions and map tooltips according
 * to ListInfoMode. It gives its icon, tags, sort key, map location and UI faction, reacts to
 * confirmed button presses, and reports whether it is ending, ended, important, hidden, or ready
 * to be removed.
 */
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.util.Set;

public interface IntelInfoPlugin {

	public static enum ListInfoMode {
		LIST,
		MESSAGES,
		IN_DESC,
		INTEL,
		MAP_TOOLTIP,
	}

	void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode);

	void createSmallDescription(TooltipMakerAPI info, float width, float height);

	String getSmallDescriptionTitle();

	String getIcon();

	Set<String> getIntelTags(SectorMapAPI map);

	String getSortString();

	SectorEntityToken getMapLocation(SectorMapAPI map);

	FactionAPI getFactionForUIColors();

	boolean shouldRemoveIntel();

	String getCommMessageSound();

	void buttonPressConfirmed(Object buttonId, IntelUIAPI ui);

	Object getListInfoParam();

	void setListInfoParam(Object listInfoParam);

	boolean isEnding();

	boolean isEnded();

	boolean isImportant();

	void setImportant(Boolean important);

	boolean isHidden();
}
