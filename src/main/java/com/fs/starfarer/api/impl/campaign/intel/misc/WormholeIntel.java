/*
 * Binds FoundEntityIntel to wormhole termini. A deployed flag chosen at construction switches the
 * name and description between the terminus and anchor wording. The icon is the same either way.
 */
package com.fs.starfarer.api.impl.campaign.intel.misc;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;

/**
 * The player's record of a wormhole terminus they have found. Creating one adds it to the intel
 * manager, reported in the text panel when one is given.
 */
public class WormholeIntel extends FoundEntityIntel {

	/**
	 * Set only by the constructor and never changed here, so a record made for an undeployed
	 * anchor keeps the anchor text.
	 */
	protected boolean deployed;

	public WormholeIntel(SectorEntityToken entity, TextPanelAPI textPanel, boolean deployed) {
		super(entity);
		this.deployed = deployed;
		Global.getSector().getIntelManager().addIntel(this, false, textPanel);
	}

	/**
	 * The intel for this entity, or null if the player has none.
	 */
	public static WormholeIntel getWormholeIntel(SectorEntityToken entity) {
		// The lookup ignores deployed and returns the first record for the entity.
		return getIntel(WormholeIntel.class, entity);
	}

	@Override
	public String getName() {
		return deployed ? "Wormhole Terminus" : "Wormhole Anchor";
	}

	@Override
	protected String getDescription() {
		return deployed ? "A deployed wormhole terminus." : "A wormhole anchor, not yet deployed.";
	}

	@Override
	public String getIcon() {
		return Global.getSettings().getSpriteName("intel", "wormhole");
	}
}
