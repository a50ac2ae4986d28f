/*
 * Base for intel about a single found entity. Subclasses give the name, icon and description text.
 * This class supplies the map location, the "Exploration" tag and a bullet naming the containing
 * location. It also has a static lookup that scans the intel manager for a record of a given class
 * whose entity is the same object.
 */
package com.fs.starfarer.api.impl.campaign.intel.misc;

import java.util.Set;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * The player's record of an entity they have found, shown on the map at the entity with the
 * location it is in.
 */
public abstract class FoundEntityIntel extends BaseIntelPlugin {

	protected SectorEntityToken entity;

	public FoundEntityIntel(SectorEntityToken entity) {
		this.entity = entity;
	}

	/**
	 * The intel of the class for this entity, or null if the player has none.
	 */
	protected static <T extends FoundEntityIntel> T getIntel(Class<T> c, SectorEntityToken entity) {
		for (IntelInfoPlugin p : Global.getSector().getIntelManager().getIntel(c)) {
			// Entities are compared by identity, and the first match in the manager's list is
			// returned.
			if (((FoundEntityIntel) p).getEntity() == entity) return c.cast(p);
		}
		return null;
	}

	public SectorEntityToken getEntity() {
		return entity;
	}

	protected abstract String getDescription();

	@Override
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
		// An entity with no containing location gets no bullet at all, so its row shows only the
		// title.
		if (entity.getContainingLocation() == null) return;
		bullet(info);
		info.addPara("Located in the " + entity.getContainingLocation().getNameWithLowercaseTypeShort(), getBulletColorForMode(mode), 3f);
		unindent(info);
	}

	@Override
	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
		info.addPara(getDescription(), Misc.getTextColor(), 10f);
		// The description reuses the location bullet in IN_DESC mode, placed below the subclass
		// text.
		addBulletPoints(info, ListInfoMode.IN_DESC);
	}

	@Override
	public SectorEntityToken getMapLocation(SectorMapAPI map) {
		return entity;
	}

	@Override
	public Set<String> getIntelTags(SectorMapAPI map) {
		Set<String> tags = super.getIntelTags(map);
		// Added to whatever tags the base plugin returns.
		tags.add("Exploration");
		return tags;
	}
}
