/*
 * Records the player's commission with one faction. missionAccepted writes the faction's id to
 * player memory and registers the intel; endMission removes that entry and starts the base class's
 * delayed end. Updates carry UPDATE_PARAM_ACCEPTED or UPDATE_PARAM_ANNULLED as the list parameter,
 * which addBulletPoints turns into a bullet line, and the faction also supplies the colours, the
 * icon and a tag.
 */
package com.fs.starfarer.api.impl.campaign.intel;

import java.util.Set;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * The player's commission with a faction. While it runs, the player's memory holds the faction's
 * id under FACTION_KEY.
 */
public class FactionCommissionIntel extends BaseIntelPlugin {

	public static String FACTION_KEY = "$fcm_faction";

	public static String UPDATE_PARAM_ACCEPTED = "update_param_accepted";
	public static String UPDATE_PARAM_ANNULLED = "update_param_annulled";

	protected FactionAPI faction;

	public FactionCommissionIntel(FactionAPI faction) {
		this.faction = faction;
	}

	public FactionAPI getFaction() {
		return faction;
	}

	/**
	 * Starts the commission: records the faction in the player's memory and lists this intel.
	 */
	public void missionAccepted() {
		Global.getSector().getPlayerMemoryWithoutUpdate().set(FACTION_KEY, faction.getId());
		Global.getSector().getIntelManager().addIntel(this, true, null);
	}

	/**
	 * Ends the commission: the faction id leaves the player's memory and the intel ends.
	 */
	public void endMission() {
		Global.getSector().getPlayerMemoryWithoutUpdate().unset(FACTION_KEY);
		// The memory entry goes at once, while the intel stays listed, greyed and titled as ended,
		// for the default delay.
		endAfterDelay();
	}

	@Override
	protected String getName() {
		if (isEnding() || isEnded()) return "Commission - ended";
		return "Commission";
	}

	@Override
	public FactionAPI getFactionForUIColors() {
		return faction;
	}

	@Override
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
		Object param = getListInfoParam();
		// A plain listing with no update parameter shows only the title; a value other than the
		// two constants gives an empty bullet block.
		if (param == null) return;
		bullet(info);
		if (UPDATE_PARAM_ACCEPTED.equals(param)) {
			info.addPara("Accepted", getBulletColorForMode(mode), 3f);
		} else if (UPDATE_PARAM_ANNULLED.equals(param)) {
			info.addPara("Annulled", getBulletColorForMode(mode), 3f);
		}
		unindent(info);
	}

	@Override
	public Set<String> getIntelTags(SectorMapAPI map) {
		Set<String> tags = super.getIntelTags(map);
		// Adds the faction's id next to any Important tag from the base class.
		tags.add(faction.getId());
		return tags;
	}
}
