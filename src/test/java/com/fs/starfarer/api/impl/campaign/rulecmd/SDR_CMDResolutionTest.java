/*
 * Tests SDR_CMD actions on the Askonia world from SDResolutionTest, with the standoff already
 * begun, so both the SDResolution and SDDevastation events exist. run() executes one action and
 * also asserts that execute returned false. Most tests check which factor classes the actions
 * leave on which event, and the progress those factors hold. The Hyder tests set memory flags, run
 * doHyderDecision, advance 40 days, then read the Hyder fleet's faction, its commander and the
 * campaign messages.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.fleets.PersonalFleetOxanaHyder;
import com.fs.starfarer.api.impl.campaign.fleets.PersonalFleetScript;
import com.fs.starfarer.api.impl.campaign.ids.People;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.*;
import com.fs.starfarer.api.util.Misc;

import standin.CampaignUI;
import standin.Dialog;
import standin.Host;

public class SDR_CMDResolutionTest {

	protected InteractionDialogAPI dialog;
	protected Map<String, MemoryAPI> memoryMap = new LinkedHashMap<String, MemoryAPI>();
	protected SDResolution sdr;
	protected SDDevastation sdd;

	@Before
	public void setUp() {
		SDResolutionTest.world();
		// Both events are fetched only after the standoff begins. Before that call the getters
		// have no event to return.
		SDResolution.beginStandoffInAskonia(null, true);
		sdr = SDResolution.get();
		sdd = SDDevastation.get();
		dialog = Dialog.make(SDResolutionTest.market("sindria").getPrimaryEntity(), null);
		// Local memory is that of sindria's primary entity, which the dialog targets.
		memoryMap.put("local", dialog.getInteractionTarget().getMemoryWithoutUpdate());
	}

	protected void run(String action) {
		// Every action here is expected to return false, and the rule id passed is null.
		assertFalse(new SDR_CMD().execute(null, dialog, Arrays.asList(new Misc.Token(action)), memoryMap));
	}

	protected MemoryAPI global() {
		return Global.getSector().getMemoryWithoutUpdate();
	}

	protected MemoryAPI player() {
		return Global.getSector().getPlayerMemoryWithoutUpdate();
	}

	@Test
	public void arroyoActionsPutHisFactorInTheEventOfTheSideHeHelps() {
		// Assisting Achilles puts an SDRArroyoFactor on the resolution event, worth
		// SDRPoints.ARROYO, and none on devastation.
		global().set("$sdr_arroyoAssistAchilles", true);
		run("updateArroyoAssistHeir");
		assertEquals(SDRPoints.ARROYO, sdr.getFactorOfClass(SDRArroyoFactor.class).getProgress(sdr));
		assertNull(sdd.getFactorOfClass(SDRArroyoFactor.class));

		// Assisting the rebels moves the Arroyo factor to devastation and adds the Volturn and
		// insurgent factors to the resolution event.
		run("updateArroyoAssistRebels");
		assertNotNull(sdd.getFactorOfClass(SDRArroyoFactor.class));
		assertNotNull(sdr.getFactorOfClass(SDRVolturnVSDCFactor.class));
		assertNotNull(sdr.getFactorOfClass(SDRInsurgentACAFactor.class));

		// This clears the Arroyo factor from both events but leaves the insurgent factor in place.
		run("removeAllArroyoEffects");
		assertNull(sdd.getFactorOfClass(SDRArroyoFactor.class));
		assertNull(sdr.getFactorOfClass(SDRArroyoFactor.class));
		assertNotNull(sdr.getFactorOfClass(SDRInsurgentACAFactor.class));
	}

	@Test
	public void effectActionsAddOrReplaceTheirFactors() {
		run("updateGensKatoEffects");
		run("addInesisEffects");
		run("addTriTachyonEffects");
		// updateCaden runs twice, and the count below expects one SDRMacarioFactor, not one per
		// run.
		run("updateCaden");
		run("updateCaden");
		run("updatePlayerFactionEffect");
		assertNotNull(sdr.getFactorOfClass(SDRGensKatoFactor.class));
		assertNotNull(sdr.getFactorOfClass(SDRInesisFactor.class));
		assertNull("the Tri-Tachyon action feeds the resolution event", sdd.getFactorOfClass(SDRTriTachyonFactor.class));
		assertNotNull(sdr.getFactorOfClass(SDRTriTachyonFactor.class));
		assertNotNull(sdr.getFactorOfClass(SDRCadenFactor.class));
		int macario = 0;
		for (Object f : sdr.getFactors()) if (f instanceof SDRMacarioFactor) macario++;
		assertEquals(1, macario);
		assertNull("no pledge, no colony factor", sdr.getFactorOfClass(SDRPlayerColonyFactor.class));
		// The colony factor appears only with this pledge in player memory, and it then holds −1
		// progress.
		player().set("$pledgedColonySupportToHector", true);
		run("updatePlayerFactionEffect");
		assertEquals(-1, sdr.getFactorOfClass(SDRPlayerColonyFactor.class).getProgress(sdr));
	}

	@Test
	public void doStartUpdateAddsTheConflictFactorsFromEarlierChoices() {
		// Flags for earlier choices are read from global and player memory. doStartUpdate turns
		// them into factors in one pass.
		global().set("$sdtu_toldCadenMacarioWantsToPuppet", true);
		global().set("$sdse_gotArroyoToHelp", true);
		global().set("$sdr_arroyoAssistRebels", true);
		player().set("$fcm_faction", "persean");
		run("doStartUpdate");
		assertNotNull(sdr.getFactorOfClass(SDRCadenFactor.class));
		assertNotNull(sdr.getFactorOfClass(SDRTriTachyonFactor.class));
		assertNotNull(sdd.getFactorOfClass(SDRArroyoFactor.class));
		assertNull(sdr.getFactorOfClass(SDRArroyoFactor.class));
		assertNotNull(sdr.getFactorOfClass(SDRGensKatoFactor.class));
		// The Gens Kato factor carries the two constants added together.
		assertEquals(SDRPoints.KATO_SUPPORT + SDRPoints.HANNAN_BLOCKS_SUPPORT, sdr.getFactorOfClass(SDRGensKatoFactor.class).getProgress(sdr));
	}

	@Test
	public void testActionsMoveTheBarByTheStoredPoints() {
		// Progress goes 175, 75, 0, 100. Hector actions subtract their number and Achilles actions
		// add it, so the bar stood at 100 before the first step.
		run("testAchilles75");
		assertEquals(175, sdr.getProgress());
		run("testHector100");
		assertEquals(75, sdr.getProgress());
		run("testHector75");
		assertEquals(0, sdr.getProgress());
		run("testAchilles100");
		assertEquals(100, sdr.getProgress());
	}

	protected CampaignFleetAPI hyderAfterTheDecision() {
		// The fleet is fetched before the decision, so the test keeps the original fleet even if
		// the decision changes its commander or faction.
		CampaignFleetAPI hyder = PersonalFleetScript.getFleet(PersonalFleetOxanaHyder.class);
		run("doHyderDecision");
		Host.advanceDays(40);
		return hyder;
	}

	protected String message() {
		return CampaignUI.messages(Global.getSector().getCampaignUI()).toString();
	}

	@Test
	public void hyderIsArrestedWhenMacarioHasTwoReasons() {
		// Two reasons for suspicion lead to an arrest. The fleet stays Diktat, gets a new
		// commander, and a +16 message is posted.
		global().set("$sdse_macarioBlamedHyderForExecutor", true);
		global().set("$sdtu_toldCadenMacarioBacksHyder", true);
		CampaignFleetAPI hyder = hyderAfterTheDecision();
		assertTrue(global().getBoolean("$sdr_macarioArrestHyder"));
		assertTrue(global().getBoolean("$sdr_hyderDecidedToBackHector"));
		assertTrue(global().getBoolean("$sdr_hyderArrestDone"));
		assertEquals("sindrian_diktat", hyder.getFaction().getId());
		assertFalse(People.HYDER.equals(hyder.getCommander().getId()));
		assertTrue(message().contains("has been arrested"));
		assertTrue(message().contains("+16 Hyder arrested"));
	}

	@Test
	public void hyderBacksAchillesWhenHisScoreIsNotLower() {
		// The comms hack defeats the arrest attempt. The fleet then goes to diktat_achilles, still
		// under Hyder.
		global().set("$sdse_uploadedAskoniaCommsHackRao", true);
		global().set("$sdse_macarioBlamedHyderForExecutor", true);
		global().set("$sdtu_toldCadenMacarioBacksHyder", true);
		CampaignFleetAPI hyder = hyderAfterTheDecision();
		assertTrue("the hack foils the arrest", global().getBoolean("$sdse_macarioArrestHyderFail"));
		assertTrue(global().getBoolean("$sdr_hyderToAchillesDone"));
		assertEquals("diktat_achilles", hyder.getFaction().getId());
		assertTrue(People.HYDER.equals(hyder.getCommander().getId()));
		assertTrue(message().contains("thwarted an arrest attempt by INTSEC then pledged the"));
		assertTrue(message().contains("+16 Hyder pledges"));
	}

	@Test
	public void hyderStaysWithHectorWhenInsultedAndAPatrolDefectsAnyway() {
		// An insult keeps Hyder with Hector and posts no message, yet at least one patrol defects
		// anyway.
		player().set("$sdse_insultedHyder", true);
		CampaignFleetAPI hyder = hyderAfterTheDecision();
		assertTrue(global().getBoolean("$sdr_hyderDecidedToBackHector"));
		assertEquals("sindrian_diktat", hyder.getFaction().getId());
		assertTrue(CampaignUI.messages(Global.getSector().getCampaignUI()).isEmpty());
		assertTrue(defected() >= 1);
	}

	protected int defected() {
		int defected = 0;
		// Counts patrol fleets in Askonia that now belong to diktat_achilles.
		for (CampaignFleetAPI f : SDResolutionTest.askonia.getFleets()) {
			if (Misc.isPatrol(f) && "diktat_achilles".equals(f.getFaction().getId())) defected++;
		}
		return defected;
	}

	@Test
	public void hyderPledgesAndPatrolsDefectWithHisFleetGone() {
		// The Hyder fleet is destroyed before the decision. The pledge message and patrol
		// defections still follow.
		PersonalFleetScript.getFleet(PersonalFleetOxanaHyder.class).despawn(FleetDespawnReason.DESTROYED_BY_BATTLE, null);
		hyderAfterTheDecision();
		assertTrue(global().getBoolean("$sdr_hyderToAchillesDone"));
		assertTrue(message().contains("has pledged the Hyder Fleet to the cause of Achilles Andrada"));
		assertTrue(message().contains("+16 Hyder pledges"));
		assertTrue(defected() >= 1);
	}
}
