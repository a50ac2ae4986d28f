/*
 * One tracker is kept in sector memory under KEY and is created on the first getInstance, so every
 * caller shares the same state. update reads the player fleet's marine count and passes it to
 * PersonnelData, which scales experience down on losses and clamps it between 0 and the head
 * count.
 */
package com.fs.starfarer.api.impl;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;

/**
 * Tracks the experience of the player fleet's marines. Experience is kept as a total; each marine
 * holds at most 1, so the experience level (total / marines) runs from 0 to 1.
 */
public class PlayerFleetPersonnelTracker {

	public static String KEY = "$playerFleetPersonnelTracker_ref";

	public static PlayerFleetPersonnelTracker getInstance() {
		// Anything else stored under KEY, null included, is replaced by a fresh tracker with no
		// experience.
		Object test = Global.getSector().getMemoryWithoutUpdate().get(KEY);
		if (test instanceof PlayerFleetPersonnelTracker) {
			return (PlayerFleetPersonnelTracker) test;
		}
		PlayerFleetPersonnelTracker tracker = new PlayerFleetPersonnelTracker();
		Global.getSector().getMemoryWithoutUpdate().set(KEY, tracker);
		return tracker;
	}

	public static class PersonnelData {
		public String id;
		public float num = 0f;
		public float xp = 0f;

		public PersonnelData(String id) {
			this.id = id;
		}

		/**
		 * Lost personnel take their share of the experience with them; new personnel bring none.
		 */
		public void numMayHaveChanged(float newNum) {
			// Example: 100 marines with 50 xp dropping to 60 leaves 50 × 60 / 100 = 30 xp, so the
			// level stays at 0.5. A rise from 100 to 150 keeps the 50 xp, and the level falls to
			// about 0.33. A negative count is treated as 0, which wipes the xp.
			if (newNum < num && num > 0f) {
				xp *= Math.max(0f, newNum) / num;
			}
			num = Math.max(0f, newNum);
			clampXP();
		}

		/**
		 * Experience beyond 1 per person is lost.
		 */
		public void addXP(float amount) {
			xp += amount;
			clampXP();
		}

		protected void clampXP() {
			// The cap at num is applied before the floor at 0; since num is never negative, xp
			// always ends between 0 and num.
			if (xp > num) xp = num;
			if (xp < 0f) xp = 0f;
		}
	}

	protected PersonnelData marineData = new PersonnelData(Commodities.MARINES);

	/**
	 * Brings the tracked numbers in line with what the player fleet carries.
	 */
	public void update() {
		CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
		// With no player fleet the tracker is left unchanged.
		if (fleet == null) return;
		marineData.numMayHaveChanged(fleet.getCargo().getCommodityQuantity(Commodities.MARINES));
	}

	public PersonnelData getMarineData() {
		return marineData;
	}
}
