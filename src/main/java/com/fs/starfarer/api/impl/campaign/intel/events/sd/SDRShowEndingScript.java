/*
 * Waits a few in-game days, or until the player fleet nears a trigger entity, then opens the
 * ending rule dialog at the Sindria market. advance counts daysLeft down, stores the winner and
 * devastation stage in sector memory for the dialog's rules, and sets done once the dialog opens
 * or the market is missing.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;

import org.apache.log4j.Logger;

public class SDRShowEndingScript implements EveryFrameScript {
	
	public static Logger log = Logger.getLogger(SDResolution.class);
	

	/**
	 * Days until the ending shows: 3, or 5 when the sector flag $cadenBlowsUpSindria is set.
	 */
	protected float daysLeft;

	protected Boolean done = null;
	
	protected SDResolution.StandoffWinner winner;
	protected SDDevastation.Stage devastation;
	protected SectorEntityToken trigger;
	protected float triggerRange;
	
	public SDRShowEndingScript(SDResolution.StandoffWinner winner, SDDevastation.Stage devastation, SectorEntityToken trigger, float triggerRange) {
		this.winner = winner;
		this.devastation = devastation;
		this.trigger = trigger;
		this.triggerRange = triggerRange;
		
		daysLeft = 3f;
		
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$cadenBlowsUpSindria")) {
			daysLeft = 5f;
		}
	}
	
	public void advance(float amount) {
		if (isDone()) return;
		
		float days = Global.getSector().getClock().convertToDays(amount);
		daysLeft -= days;
		
		// Coming within triggerRange of the trigger in the player's current location ends the wait
		// at once.
		if (trigger != null && trigger.isInCurrentLocation() && 
				Misc.getDistance(Global.getSector().getPlayerFleet(), trigger) < triggerRange) {
			daysLeft = 0;
		}
		
		if (daysLeft <= 0) {
			CampaignUIAPI ui = Global.getSector().getCampaignUI();
			// An open dialog defers the ending; daysLeft stays at or below zero, so the next frame
			// tries again.
			if (ui.isShowingDialog()) return;
			
			
			Global.getSector().getMemoryWithoutUpdate().set("$supremeExecutorWinner", winner.name());
			Global.getSector().getMemoryWithoutUpdate().set("$supremeExecutorDevastation", devastation.name());

			MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
			if (sindria == null) {
				done = true;
			} else {
				boolean shown = Misc.showRuleDialog(sindria.getPrimaryEntity(), "SupremeExecutorFinished");
				if (shown) {
					done = true;
				} else {
					// retry shortly if the dialog could not be shown yet
					daysLeft = 0.3f * (float) Math.random();
				}
			}
		}
	}
	
	public boolean isDone() {
		if (done != null && done) {
			return true;
		}
		return false;
	}
	
	public boolean runWhilePaused() {
		return false;
	}
}
