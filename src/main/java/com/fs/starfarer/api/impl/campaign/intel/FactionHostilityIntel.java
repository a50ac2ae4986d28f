/*
 * Holds a pair of factions at hostility for a set number of days. The constructor lowers their
 * relationship at once and keeps the old value; advanceImpl adds each frame's days, and once they
 * reach duration, endHostilties restores the saved value, sends an ended update and starts the
 * base class's delayed end. The relationship is read and set only through one, keyed by two's id.
 */
package com.fs.starfarer.api.impl.campaign.intel;

import java.util.Set;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * A spell of hostilities between two factions. While it lasts their relationship is set to
 * HOSTILE_RELATIONSHIP; when it ends the relationship they had before is restored.
 */
public class FactionHostilityIntel extends BaseIntelPlugin {

	public static float HOSTILE_RELATIONSHIP = -0.5f;

	public static String UPDATE_PARAM_ENDED = "update_param_ended";

	protected FactionAPI one;
	protected FactionAPI two;
	protected float prevRelationship;
	protected float duration;
	/**
	 * Days counted since the constructor ran, compared against duration in advanceImpl.
	 */
	protected float elapsedDays = 0f;

	/**
	 * Starts the hostilities at once, for the given number of days.
	 */
	public FactionHostilityIntel(FactionAPI one, FactionAPI two, float duration) {
		this.one = one;
		this.two = two;
		this.duration = duration;
		prevRelationship = one.getRelationship(two.getId());
		// Min keeps a relationship that is already worse: 0.2 becomes -0.5, while -0.8 stays -0.8;
		// the old value is saved either way.
		one.setRelationship(two.getId(), Math.min(prevRelationship, HOSTILE_RELATIONSHIP));
	}

	public boolean isInvolved(FactionAPI faction) {
		if (faction == null) return false;
		// Compares by id, so any FactionAPI instance for the same faction matches.
		return faction.getId().equals(one.getId()) || faction.getId().equals(two.getId());
	}

	@Override
	protected void advanceImpl(float amount) {
		// Once ending, days stop counting, so endHostilties can't be triggered twice from here.
		if (isEnding() || isEnded()) return;
		elapsedDays += Global.getSector().getClock().convertToDays(amount);
		// E.g. with duration 120, the day that brings elapsedDays to 120 or more ends the
		// hostilities in that frame.
		if (elapsedDays >= duration) {
			endHostilties();
		}
	}

	/**
	 * Restores the relationship the two factions had before and ends the intel.
	 */
	public void endHostilties() {
		// Guarded, so a direct call after the timed end doesn't restore the relationship again.
		if (isEnding() || isEnded()) return;
		// Overwrites with the value saved at construction, so any change made to the relationship
		// meanwhile is lost.
		one.setRelationship(two.getId(), prevRelationship);
		// Sent before endAfterDelay, so while sending, isEnding is still false.
		sendUpdateIfPlayerHasIntel(UPDATE_PARAM_ENDED, false);
		endAfterDelay();
	}

	@Override
	protected String getName() {
		String name = "Hostilities";
		if (isEnding() || isEnded()) name += " - over";
		return name;
	}

	@Override
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
		bullet(info);
		info.addPara(one.getId() + " / " + two.getId(), getBulletColorForMode(mode), 3f);
		// The ended line appears only while sendUpdate has set UPDATE_PARAM_ENDED as the
		// parameter.
		if (UPDATE_PARAM_ENDED.equals(getListInfoParam())) {
			info.addPara("Hostilities have ended", getBulletColorForMode(mode), 0f);
		}
		unindent(info);
	}

	@Override
	public Set<String> getIntelTags(SectorMapAPI map) {
		Set<String> tags = super.getIntelTags(map);
		tags.add(one.getId());
		tags.add(two.getId());
		return tags;
	}
}
