/*
 * Starts timed hostilities between pairs of factions taken from CANDIDATES. Each frame it drops
 * ended intel from its active list and advances an interval timer in days; when an interval
 * elapses and fewer than MAX_CONCURRENT hostilities are running, it starts one with probability
 * START_PROBABILITY. The constructor stores the instance in sector memory under KEY, and
 * getInstance also adds a newly made one to the sector's scripts, so that call is the normal way
 * to get a running manager.
 */
package com.fs.starfarer.api.impl.campaign.intel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.WeightedRandomPicker;

/**
 * Now and then starts hostilities between two of the major factions. About once a month, while
 * fewer than MAX_CONCURRENT are running, it picks two factions that are not excluded, not already
 * in hostilities with each other and not already hostile, and starts hostilities lasting
 * MIN_DAYS to MAX_DAYS.
 */
public class FactionHostilityManager implements EveryFrameScript {

	public static String KEY = "$core_factionHostilityManager";

	public static int MAX_CONCURRENT = 2;
	/**
	 * Chance checked once per elapsed interval, not once per frame.
	 */
	public static float START_PROBABILITY = 0.25f;
	public static float MIN_DAYS = 90f;
	public static float MAX_DAYS = 180f;

	/**
	 * Pairs are formed in list order, and the faction listed first becomes "one" in the intel,
	 * whose relationship is the one read and set.
	 */
	public static List<String> CANDIDATES = new ArrayList<String>();
	static {
		CANDIDATES.add(Factions.HEGEMONY);
		CANDIDATES.add(Factions.TRITACHYON);
		CANDIDATES.add(Factions.PERSEAN);
		CANDIDATES.add(Factions.LUDDIC_CHURCH);
		CANDIDATES.add(Factions.DIKTAT);
	}

	/**
	 * The sector's manager; one is made and added to the sector's scripts when there is none.
	 */
	public static FactionHostilityManager getInstance() {
		Object manager = Global.getSector().getMemoryWithoutUpdate().get(KEY);
		if (manager instanceof FactionHostilityManager) return (FactionHostilityManager) manager;
		// Only this path adds the manager to the sector's scripts; one built with new directly is
		// stored under KEY but not advanced unless it is added too.
		FactionHostilityManager created = new FactionHostilityManager();
		Global.getSector().addScript(created);
		return created;
	}

	/**
	 * Faction ids barred from new picks; entries can be added or removed at any time.
	 */
	protected Set<String> excluded = new LinkedHashSet<String>();
	/**
	 * Still holds intel that is ending, so such pairs aren't picked again; ended ones are removed
	 * at the start of advance.
	 */
	protected List<FactionHostilityIntel> active = new ArrayList<FactionHostilityIntel>();
	protected IntervalUtil tracker = new IntervalUtil(20f, 40f);

	public FactionHostilityManager() {
		Global.getSector().getMemoryWithoutUpdate().set(KEY, this);
	}

	/**
	 * An excluded faction is never picked for new hostilities; running ones are not affected.
	 */
	public void setExcluded(String factionId, boolean exclude) {
		if (exclude) {
			excluded.add(factionId);
		} else {
			excluded.remove(factionId);
		}
	}

	public boolean isExcluded(String factionId) {
		return excluded.contains(factionId);
	}

	/**
	 * Hostilities not yet over that involve the faction.
	 */
	public List<FactionHostilityIntel> getHostilitiesInvolving(FactionAPI faction) {
		List<FactionHostilityIntel> result = new ArrayList<FactionHostilityIntel>();
		for (FactionHostilityIntel intel : active) {
			// Skips ended intel but keeps ending intel, so a pair in its greyed period still
			// counts as having hostilities.
			if (intel.isEnded()) continue;
			if (intel.isInvolved(faction)) result.add(intel);
		}
		return result;
	}

	protected boolean hasHostilities(FactionAPI one, FactionAPI two) {
		for (FactionHostilityIntel intel : getHostilitiesInvolving(one)) {
			// The intel already involves one, so involving two as well means it covers this exact
			// pair.
			if (intel.isInvolved(two)) return true;
		}
		return false;
	}

	public void advance(float amount) {
		// Runs before the timer check, and loops over a copy so removal inside the loop is
		// allowed.
		for (FactionHostilityIntel intel : new ArrayList<FactionHostilityIntel>(active)) {
			if (intel.isEnded()) active.remove(intel);
		}

		float days = Global.getSector().getClock().convertToDays(amount);
		tracker.advance(days);
		if (!tracker.intervalElapsed()) return;

		int running = 0;
		for (FactionHostilityIntel intel : active) {
			// Ending intel doesn't count: with two active and one of them ending, running is 1, so
			// a new start is still possible.
			if (!intel.isEnding() && !intel.isEnded()) running++;
		}
		if (running >= MAX_CONCURRENT) return;
		// Math.random is in [0, 1), so this passes when the value is below 0.25, about one elapsed
		// interval in four.
		if ((float) Math.random() >= START_PROBABILITY) return;

		// Only advance checks MAX_CONCURRENT and the probability; a direct call to the method
		// below skips both.
		startRandomHostilities();
	}

	/**
	 * Starts hostilities between a random eligible pair; returns null when no pair is eligible.
	 */
	public FactionHostilityIntel startRandomHostilities() {
		WeightedRandomPicker<FactionAPI[]> picker = new WeightedRandomPicker<FactionAPI[]>();
		for (int i = 0; i < CANDIDATES.size(); i++) {
			// Starting j at i + 1 adds each unordered pair once; five candidates give ten pairs.
			for (int j = i + 1; j < CANDIDATES.size(); j++) {
				if (isExcluded(CANDIDATES.get(i)) || isExcluded(CANDIDATES.get(j))) continue;
				FactionAPI one = Global.getSector().getFaction(CANDIDATES.get(i));
				FactionAPI two = Global.getSector().getFaction(CANDIDATES.get(j));
				// A faction missing from the sector is skipped rather than failing.
				if (one == null || two == null) continue;
				// Pairs already at or below the hostile level are skipped, since the intel
				// wouldn't lower them any further.
				if (one.getRelationship(two.getId()) <= FactionHostilityIntel.HOSTILE_RELATIONSHIP) continue;
				if (hasHostilities(one, two)) continue;
				picker.add(new FactionAPI[] {one, two});
			}
		}
		FactionAPI[] pair = picker.pick();
		// With nothing eligible, no intel is made and active is unchanged.
		if (pair == null) return null;

		// Uniform in [90, 180) days; e.g. a random value of 0.5 gives 90 + 90 * 0.5 = 135 days.
		float duration = MIN_DAYS + (MAX_DAYS - MIN_DAYS) * (float) Math.random();
		FactionHostilityIntel intel = new FactionHostilityIntel(pair[0], pair[1], duration);
		// Added to active before it is registered, so advance prunes it and counts it from the
		// next frame on.
		active.add(intel);
		Global.getSector().getIntelManager().addIntel(intel, false, null);
		return intel;
	}

	public boolean isDone() {
		return false;
	}

	public boolean runWhilePaused() {
		return false;
	}
}
