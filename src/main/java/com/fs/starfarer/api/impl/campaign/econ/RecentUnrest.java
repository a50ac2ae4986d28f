/*
 * Keeps a stability penalty on one market that wears off over time. get returns the market's live
 * tracker, or stores a new one in market memory and adds it to the sector's scripts. add and
 * setPenalty change the penalty and reapply the modifier at once. advance counts game days and
 * takes off one point per period. When nothing is left, finish removes the modifier and the memory
 * entry and marks the script done.
 */
package com.fs.starfarer.api.impl.campaign.econ;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Stability penalty on a market from recent unrest. Each add raises the penalty, which lowers the
 * market's stability by the same amount; the penalty falls by 1 every DAYS_PER_POINT days until
 * it is gone. Kept in the market's memory under KEY, one per market.
 */
public class RecentUnrest implements EveryFrameScript {

	public static String KEY = "$core_recentUnrest";
	public static String MOD_ID = "recent_unrest";
	public static float DAYS_PER_POINT = 30f;

	/**
	 * The market's tracker, created (and added to the sector's scripts) if it has none yet.
	 */
	public static RecentUnrest get(MarketAPI market) {
		Object curr = market.getMemoryWithoutUpdate().get(KEY);
		// A tracker that has finished is replaced by a new one, so callers never get a done
		// tracker back.
		if (curr instanceof RecentUnrest && !((RecentUnrest) curr).isDone()) {
			return (RecentUnrest) curr;
		}
		RecentUnrest unrest = new RecentUnrest(market);
		market.getMemoryWithoutUpdate().set(KEY, unrest);
		Global.getSector().addScript(unrest);
		return unrest;
	}

	public static class UnrestReason {
		public int amount;
		public String reason;

		public UnrestReason(int amount, String reason) {
			this.amount = amount;
			this.reason = reason;
		}
	}

	protected MarketAPI market;
	protected int penalty = 0;
	/**
	 * Game days left before the next point comes off.
	 */
	protected float daysUntilDecrease = DAYS_PER_POINT;
	protected List<UnrestReason> reasons = new ArrayList<UnrestReason>();
	protected boolean done = false;

	public RecentUnrest(MarketAPI market) {
		this.market = market;
	}

	/**
	 * Raises the penalty by amount (ignored unless positive) and restarts the countdown to the
	 * next decrease.
	 */
	public void add(int amount, String reason) {
		// Zero or negative amounts change nothing and record no reason.
		if (amount <= 0) return;
		penalty += amount;
		reasons.add(new UnrestReason(amount, reason));
		// Every add restarts the full period: with 5 days left, add(2, ...) puts the countdown
		// back to 30.
		daysUntilDecrease = DAYS_PER_POINT;
		apply();
	}

	public int getPenalty() {
		return penalty;
	}

	public void setPenalty(int penalty) {
		// Negative values become 0; apply then removes the modifier, and the next advance finishes
		// the tracker.
		this.penalty = Math.max(0, penalty);
		daysUntilDecrease = DAYS_PER_POINT;
		apply();
	}

	public List<UnrestReason> getReasons() {
		return reasons;
	}

	public MarketAPI getMarket() {
		return market;
	}

	protected void apply() {
		if (penalty > 0) {
			// The same MOD_ID each time, so the modifier is replaced rather than stacked.
			market.getStability().modifyFlat(MOD_ID, -penalty, "Recent unrest");
		} else {
			market.getStability().unmodifyFlat(MOD_ID);
		}
	}

	public void advance(float amount) {
		if (done) return;
		if (penalty <= 0) {
			finish();
			return;
		}
		// The frame's elapsed time becomes game days through the sector clock.
		float days = Global.getSector().getClock().convertToDays(amount);
		daysUntilDecrease -= days;
		// A loop, not an if, so a long frame can take off several points: with penalty 3 and 10
		// days left, 45 days give -35, then -5 with penalty 2, then 25 with penalty 1.
		while (daysUntilDecrease <= 0 && penalty > 0) {
			penalty--;
			daysUntilDecrease += DAYS_PER_POINT;
		}
		apply();
		if (penalty <= 0) {
			finish();
		}
	}

	protected void finish() {
		done = true;
		reasons.clear();
		market.getStability().unmodifyFlat(MOD_ID);
		// The key is removed only if it still points here, so a newer tracker stored in the
		// meantime stays.
		if (market.getMemoryWithoutUpdate().get(KEY) == this) {
			market.getMemoryWithoutUpdate().unset(KEY);
		}
	}

	public boolean isDone() {
		return done;
	}

	/**
	 * Time does not count down while the game is paused.
	 */
	public boolean runWhilePaused() {
		return false;
	}
}
