/*
 * Rule command and helper that swaps one entity for another of a new type. execute takes the
 * dialog's interaction target as entity. build then creates the replacement in the same location,
 * copies the orbit or fixed position, removes the original, and moves every entity that orbited
 * the original onto the replacement. The entity field is shared state: the constructor or execute
 * sets it and build reads it, so build needs one of them to run first.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage;

import java.util.List;
import java.util.Map;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.util.Misc;

/**
 * Objectives (comm relays, nav buoys, sensor arrays) and the stable locations they are built on.
 * Building replaces the entity with a new one of the given type in its place; whatever orbited
 * the old entity then orbits the new one.
 *
 * Rule use: Objectives build &lt;type&gt; [factionId] — builds at the dialog's target, for the
 * player's faction unless one is given.
 */
public class Objectives extends BaseCommandPlugin {

	/**
	 * The entity to replace; build returns null while this is null.
	 */
	protected SectorEntityToken entity;

	public Objectives() {
	}

	public Objectives(SectorEntityToken entity) {
		this.entity = entity;
	}

	@Override
	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		if (dialog == null || params == null || params.isEmpty()) return false;
		// Overwrites any entity given to the constructor.
		entity = dialog.getInteractionTarget();
		if (entity == null) return false;
		String command = params.get(0).getString(memoryMap);
		if ("build".equals(command)) {
			if (params.size() < 2) return false;
			String type = params.get(1).getString(memoryMap);
			String factionId = Global.getSector().getPlayerFaction().getId();
			// A third parameter, when given, replaces the player faction as owner.
			if (params.size() > 2) factionId = params.get(2).getString(memoryMap);
			// True only when build made an entity.
			return build(type, factionId) != null;
		}
		return false;
	}

	/**
	 * Puts a new entity of the type, owned by the faction, where the entity is (same orbit, or same
	 * fixed spot), removes the old one and moves what orbited it to the new one.
	 */
	public SectorEntityToken build(String type, String factionId) {
		if (entity == null) return null;
		LocationAPI loc = entity.getContainingLocation();
		if (loc == null) return null;
		SectorEntityToken built = loc.addCustomEntity(null, null, type, factionId);
		if (entity.getOrbit() != null) {
			// Uses a copy of the old entity's orbit, so the new one moves along the same path.
			built.setOrbit(entity.getOrbit().makeCopy());
		} else {
			// An entity with no orbit keeps its fixed coordinates.
			built.setLocation(entity.getLocation().x, entity.getLocation().y);
		}
		// Removal comes before the rebinding, and the loop skips prev in any case, so this order
		// does not change which entities are moved.
		loc.removeEntity(entity);
		updateOrbitingEntities(loc, entity, built);
		return built;
	}

	/**
	 * Entities in the location that orbited prev are put on the same circular orbit around built.
	 */
	public void updateOrbitingEntities(LocationAPI loc, SectorEntityToken prev, SectorEntityToken built) {
		if (loc == null || prev == null || built == null) return;
		for (SectorEntityToken other : loc.getAllEntities()) {
			// Skips prev and built themselves, so neither is put in orbit around built.
			if (other == prev || other == built) continue;
			if (other.getOrbitFocus() != prev) continue;
			// Keeps each orbiting entity's angle, radius and period and changes only the focus, so
			// an entity at radius 300 stays 300 from the new one.
			other.setCircularOrbit(built, other.getCircularOrbitAngle(), other.getCircularOrbitRadius(), other.getCircularOrbitPeriod());
		}
	}
}
