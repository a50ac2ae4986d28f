package com.fs.starfarer.api.impl.campaign.intel.misc;

import java.util.Set;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * The player's record of a wormhole terminus they have found. Creating one adds it to the intel
 * manager, reported in the text panel when one is given.
 */
public class WormholeIntel extends BaseIntelPlugin {

	protected SectorEntityToken entity;
	protected boolean deployed;

	public WormholeIntel(SectorEntityToken entity, TextPanelAPI textPanel, boolean deployed) {
		this.entity = entity;
		this.deployed = deployed;
		Global.getSector().getIntelManager().addIntel(this, false, textPanel);
	}

	/**
	 * The intel for this entity, or null if the player has none.
	 */
	public static WormholeIntel getWormholeIntel(SectorEntityToken entity) {
		for (IntelInfoPlugin p : Global.getSector().getIntelManager().getIntel(WormholeIntel.class)) {
			WormholeIntel intel = (WormholeIntel) p;
			if (intel.getEntity() == entity) return intel;
		}
		return null;
	}

	public SectorEntityToken getEntity() {
		return entity;
	}

	@Override
	public String getName() {
		return deployed ? "Wormhole Terminus" : "Wormhole Anchor";
	}

	@Override
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
		if (entity.getContainingLocation() == null) return;
		bullet(info);
		info.addPara("Located in the " + entity.getContainingLocation().getNameWithLowercaseTypeShort(), getBulletColorForMode(mode), 3f);
		unindent(info);
	}

	@Override
	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
		info.addPara(deployed ? "A deployed wormhole terminus." : "A wormhole anchor, not yet deployed.", Misc.getTextColor(), 10f);
		addBulletPoints(info, ListInfoMode.IN_DESC);
	}

	@Override
	public String getIcon() {
		return Global.getSettings().getSpriteName("intel", "wormhole");
	}

	@Override
	public SectorEntityToken getMapLocation(SectorMapAPI map) {
		return entity;
	}

	@Override
	public Set<String> getIntelTags(SectorMapAPI map) {
		Set<String> tags = super.getIntelTags(map);
		tags.add("Exploration");
		return tags;
	}
}
