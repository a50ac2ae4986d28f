/*
 * Changeable character stats: level, skill levels and experience, plus a switch that holds off
 * recomputing stats while many skills are changed.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.TextPanelAPI;

public interface MutableCharacterStatsAPI {

	void setLevel(int level);

	void setSkillLevel(String skillId, float level);

	/**
	 * Sets every skill level to 0.
	 */
	void resetSkills();

	/**
	 * While true, changing skills does not recompute the stats they affect.
	 */
	void setSkipRefresh(boolean skipRefresh);

	int getLevel();

	void addXP(long xp, TextPanelAPI textPanel);
}
