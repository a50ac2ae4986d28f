/*
 * Drives the retirement script through the campaign clock. A due retirement opens its dialog once
 * when no other dialog is showing, and a delayed showing opens an optional one. Settings can hold
 * retirement back, and a postponed retirement is billed each month in the monthly report.
 */
package com.fs.starfarer.api.impl.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignClockAPI;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.econ.MonthlyReport;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.api.impl.campaign.shared.SharedData;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import standin.CampaignUI;
import standin.Clock;
import standin.Dialog;
import standin.Host;
import standin.Settings;
import standin.Tooltip;

public class RetirementScriptTest {

	protected RetirementScript script;
	protected CampaignUIAPI ui;
	protected CampaignClockAPI clock;

	@Before
	public void setUp() {
		Dialog.PRINT = false;
		Host.start();
		Host.playerFleet(Host.system("Askonia", 0, 0), 0, 0);
		new SDCampaignPlugin().onGameLoad(true);
		script = RetirementScript.get();
		ui = Global.getSector().getCampaignUI();
		clock = Global.getSector().getClock();
	}

	protected void dueInDays(float days) {
		// Sets the due time relative to the current clock, so tests need not know the date chosen
		// at start.
		script.retirementTimestamp = clock.getTimestamp() + (long) (days * Clock.MS_PER_DAY);
	}

	protected List<String> shownTriggers() {
		InteractionDialogAPI dialog = CampaignUI.dialog(ui);
		// Returns null when no dialog is showing, so assertions can tell no dialog apart from a
		// different one.
		return dialog == null ? null : Dialog.triggers(dialog);
	}

	@Test
	public void retirementOpensOnceWhenDueAndNoOtherDialogShows() {
		ui.showInteractionDialog(new RuleBasedInteractionDialogPluginImpl("Other"), Global.getSector().getPlayerFleet());
		InteractionDialogAPI other = CampaignUI.dialog(ui);
		dueInDays(2);
		Host.advanceDays(3);
		// The retirement is overdue by a day, yet the open dialog keeps its place.
		assertEquals(other, CampaignUI.dialog(ui));

		other.dismiss();
		// Once the other dialog closes, the due retirement opens within 0.1 day.
		Host.advanceDays(0.1f);
		InteractionDialogAPI dialog = CampaignUI.dialog(ui);
		assertEquals(Arrays.asList("BeginRetirement"), Dialog.triggers(dialog));
		assertEquals("music_retirement_screen",
				dialog.getInteractionTarget().getMemoryWithoutUpdate().getString(MusicPlayerPluginImpl.MUSIC_SET_MEM_KEY));

		dialog.dismiss();
		// Thirty more days with no dialog show that it opens only once.
		Host.advanceDays(30);
		assertFalse(ui.isShowingDialog());
	}

	@Test
	public void delayedShowingOpensOptionalDialogEvenWhenDisabledAndKeepsTheScheduledOne() {
		// A minimum of 0 cycles acts as disabled, which the assertion below relies on.
		Settings.get().set("ext_retirementMinCycles", 0);
		// Shown after 2 days: not yet at 1.5 days, already by 2.5.
		script.showAfterDelay(2);
		Host.advanceDays(1.5f);
		assertFalse(ui.isShowingDialog());
		Host.advanceDays(1);
		assertEquals(Arrays.asList("BeginRetirementOptional"), shownTriggers());
		CampaignUI.dialog(ui).dismiss();

		dueInDays(1);
		Host.advanceDays(3);
		assertFalse("disabled: the scheduled retirement waits", ui.isShowingDialog());

		// Restoring a nonzero minimum lets the waiting due retirement open within 0.1 day.
		Settings.get().set("ext_retirementMinCycles", 10);
		Host.advanceDays(0.1f);
		assertEquals(Arrays.asList("BeginRetirement"), shownTriggers());
	}

	@Test
	public void extendedOnlyRetirementIsOffOutsideExtendedMode() {
		// Extended-only retirement outside extended mode neither opens the dialog nor bills the
		// postponement.
		Settings.get().set("retirementEnabledExtModeOnly", true);
		Global.getSector().getPlayerMemoryWithoutUpdate().set(RetirementScript.PLAYER_POSTPONED_RETIREMENT, true);
		dueInDays(1);
		toNextMonth();
		assertFalse(ui.isShowingDialog());
		assertNull(SharedData.getData().getPreviousReport().getRoot().getChild(MonthlyReport.POSTPONE_RETIREMENT));

		Settings.get().set("extendedMode", true);
		Host.advanceDays(0.1f);
		assertEquals(Arrays.asList("BeginRetirement"), shownTriggers());
	}

	protected void toNextMonth() {
		// Advances whole days until the month number changes, so each call ends early in the next
		// month.
		int month = clock.getMonth();
		while (clock.getMonth() == month) Host.advanceDays(1);
	}

	@Test
	public void postponingBillsEachMonthEndAndTheCostGrowsToItsCap() {
		toNextMonth();
		// Without the postponed flag, no line is added.
		assertNull(SharedData.getData().getPreviousReport().getRoot().getChild(MonthlyReport.POSTPONE_RETIREMENT));

		Global.getSector().getPlayerMemoryWithoutUpdate().set(RetirementScript.PLAYER_POSTPONED_RETIREMENT, true);
		List<Float> billed = new ArrayList<Float>();
		MonthlyReport.FDNode node = null;
		for (int i = 0; i < 4; i++) {
			toNextMonth();
			node = SharedData.getData().getPreviousReport().getNode(MonthlyReport.POSTPONE_RETIREMENT);
			billed.add(node.upkeep);
		}
		// The charge starts at 1000, rises by 500 each month and stops at 2000.
		assertEquals(Arrays.asList(1000f, 1500f, 2000f, 2000f), billed);
		assertEquals("Rejuvenation treatments & cybernetics", node.name);
		TooltipMakerAPI tooltip = Tooltip.make();
		node.tooltipCreator.createTooltip(tooltip, false, node.tooltipParam);
		// The tooltip shows the name and the last charge with a thousands separator.
		assertEquals(Arrays.asList(node.name, "Upkeep: 2,000¢"), Tooltip.text(tooltip));
	}
}
