/*
 * Binds FoundEntityIntel to coronal hypershunts with a fixed name, description and icon. The
 * constructor registers the intel, and getHypershuntIntel finds it again by entity through the
 * shared getIntel.
 */
package com.fs.starfarer.api.impl.campaign.intel.misc;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;

/**
 * The player's record of a Coronal Hypershunt they have found. Creating one adds it to the intel
 * manager, reported in the text panel when one is given.
 */
public class HypershuntIntel extends FoundEntityIntel {

	/**
	 * Every construction registers one more intel, so look up getHypershuntIntel first to keep one
	 * record per entity.
	 */
	public HypershuntIntel(SectorEntityToken entity, TextPanelAPI textPanel) {
		super(entity);
		Global.getSector().getIntelManager().addIntel(this, false, textPanel);
	}

	/**
	 * The intel for this entity, or null if the player has none.
	 */
	public static HypershuntIntel getHypershuntIntel(SectorEntityToken entity) {
		return getIntel(HypershuntIntel.class, entity);
	}

	@Override
	public String getName() {
		return "Coronal Hypershunt";
	}

	@Override
	protected String getDescription() {
		return "A Domain-era coronal hypershunt, drawing power from its star.";
	}

	@Override
	public String getIcon() {
		// The icon sprite comes from the "intel" category of the settings on each call.
		return Global.getSettings().getSpriteName("intel", "hypershunt");
	}
}
