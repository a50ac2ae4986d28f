/*
 * Binds FoundEntityIntel to cryosleepers with a fixed name, description and icon. The constructor
 * registers the intel, and getCryosleeperIntel finds it again by entity through the shared
 * getIntel.
 */
package com.fs.starfarer.api.impl.campaign.intel.misc;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;

/**
 * The player's record of a cryosleeper they have found. Creating one adds it to the intel
 * manager, reported in the text panel when one is given.
 */
public class CryosleeperIntel extends FoundEntityIntel {

	/**
	 * Each construction registers another intel, so looking one up with getCryosleeperIntel first
	 * avoids a second record for the same entity.
	 */
	public CryosleeperIntel(SectorEntityToken entity, TextPanelAPI textPanel) {
		super(entity);
		Global.getSector().getIntelManager().addIntel(this, false, textPanel);
	}

	/**
	 * The intel for this entity, or null if the player has none.
	 */
	public static CryosleeperIntel getCryosleeperIntel(SectorEntityToken entity) {
		return getIntel(CryosleeperIntel.class, entity);
	}

	@Override
	public String getName() {
		return "Cryosleeper";
	}

	@Override
	protected String getDescription() {
		return "A Domain-era cryosleeper, holding countless colonists in cold storage.";
	}

	@Override
	public String getIcon() {
		// The sprite is looked up in the "intel" category of the settings each time the icon is
		// asked for.
		return Global.getSettings().getSpriteName("intel", "cryosleeper");
	}
}
