/*
 * Runs the campaign plugin's load hook for a new game and again for a load, then advances three
 * days. It checks that the scripts are registered, that the delayed retirement showing ran, and
 * that the retirement date falls inside the configured cycle range.
 */
package com.fs.starfarer.api.impl.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignClockAPI;

import standin.Host;

public class CampaignStartTest {

	@Test
	public void startRegistersTheScriptsOnceAndTheLoopRunsThem() {
		Host.start();
		Host.playerFleet(Host.system("Askonia", 0, 0), 0, 0);
		CampaignClockAPI clock = Global.getSector().getClock();
		int startCycle = clock.getCycle();

		new SDCampaignPlugin().onGameLoad(true);
		new SDCampaignPlugin().onGameLoad(false);
		RetirementScript.get().showAfterDelay(2);
		Host.advanceDays(3);

		assertTrue(Host.sector.getScripts().contains(OfficerTracker.get()));
		assertTrue(Host.sector.getScripts().contains(RetirementScript.get()));
		assertTrue("the retirement script ran its delayed showing", Global.getSector().getCampaignUI().isShowingDialog());
		// Exactly one tagged hyperspace entity after both loads means the second load added none.
		assertEquals(1, Global.getSector().getHyperspace().getEntitiesWithTag("dweller_light").size());

		// Whole cycles from the start to the scheduled retirement date.
		int cycles = clock.createClock(RetirementScript.get().retirementTimestamp).getCycle() - startCycle;
		assertTrue(cycles >= Global.getSettings().getFloat("ext_retirementMinCycles"));
		assertTrue(cycles <= Global.getSettings().getFloat("ext_retirementMaxCycles"));
	}
}
