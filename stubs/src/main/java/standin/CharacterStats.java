/*
 * Adds XP to a kept total and never raises the level, unlike the game.
 */
package standin;

import com.fs.starfarer.api.campaign.TextPanelAPI;

/**
 * Stand-in for the game engine's character stats: experience given is added to the kept XP and
 * told in the text panel when there is one.
 */
public class CharacterStats extends StandIn.Part {

	public void addXP(long xp, TextPanelAPI textPanel) {
		Object curr = value("XP");
		standIn.getValues().put("XP", (curr instanceof Number ? ((Number) curr).longValue() : 0L) + xp);
		if (textPanel != null) textPanel.addPara("Gained " + xp + " experience points");
	}
}
