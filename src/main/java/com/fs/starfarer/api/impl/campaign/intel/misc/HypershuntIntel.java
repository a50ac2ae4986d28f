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
 * The player's record of a Coronal Hypershunt they have found. Creating one adds it to the intel
 * manager, reported in the text panel when one is given.
 */
public class HypershuntIntel extends BaseIntelPlugin {

	protected SectorEntityToken entity;

	public HypershuntIntel(SectorEntityToken entity, TextPanelAPI textPanel) {
		this.entity = entity;
		Global.getSector().getIntelManager().addIntel(this, false, textPanel);
	}

	/**
	 * The intel for this entity, or null if the player has none.
	 */
	public static HypershuntIntel getHypershuntIntel(SectorEntityToken entity) {
		for (IntelInfoPlugin p : Global.getSector().getIntelManager().getIntel(HypershuntIntel.class)) {
			HypershuntIntel intel = (HypershuntIntel) p;
			if (intel.getEntity() == entity) return intel;
		}
		return null;
	}

	public SectorEntityToken getEntity() {
		return entity;
	}

	@Override
	public String getName() {
		return "Coronal Hypershunt";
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
		info.addPara("A Domain-era coronal hypershunt, drawing power from its star.", Misc.getTextColor(), 10f);
		addBulletPoints(info, ListInfoMode.IN_DESC);
	}

	@Override
	public String getIcon() {
		return Global.getSettings().getSpriteName("intel", "hypershunt");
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
