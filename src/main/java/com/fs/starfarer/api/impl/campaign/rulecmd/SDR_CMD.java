/*
 * Applies story-state changes for one named action per call: execute reads an action string from
 * the first token and branches on it, mostly adding, replacing or removing factor objects on the
 * two trackers returned by SDResolution.get() and SDDevastation.get(). Other actions score boolean
 * flags in sector and player memory and write new flags back, or push unrest onto three fixed
 * markets through addSDUnrest. doConflictStartUpdate bundles the factor setup for the conflict
 * start, and the add*StartUnrest helpers turn counts of set flags into an unrest amount. No action
 * runs unless the dialog, both trackers and the "local" memory are all present.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.econ.RecentUnrest;
import com.fs.starfarer.api.impl.campaign.ids.Industries;
import com.fs.starfarer.api.impl.campaign.ids.People;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDDInsurgentACAFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDDInsurgentARCFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDDInsurgentVSDCFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDDRaoBacksAntisFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDDTestDevastationFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDDTestDevastationSubFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDDevastation;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDRArroyoFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDRCadenFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDRGensKatoFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDRInesisFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDRInsurgentACAFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDRMacarioFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDRPlayerColonyFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDRTestAchillesFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDRTestHectorFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDRTriTachyonFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDRVolturnVSDCFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDResolution;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SDR_CMD  extends BaseCommandPlugin {
	
	private static final Logger log = Logger.getLogger(SDR_CMD.class);
	
	/**
	 * Returns false on every path, including after an action has run, so callers cannot tell a
	 * handled action from a rejected one by the result. Unknown action strings fall through every
	 * branch and change nothing.
	 */
	@Override
	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		// These guards run before any branch, so a null dialog, either tracker missing or no
		// "local" memory entry stops every action, even those that only touch sector memory.
		if (dialog == null) return false;
		
		OptionPanelAPI options = dialog.getOptionPanel();
		TextPanelAPI text = dialog.getTextPanel();
		CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
		SectorEntityToken entity = dialog.getInteractionTarget();
		CargoAPI playerCargo = pf.getCargo();
		
		// The first token is required for every call; an empty params list fails here before any
		// guard on the trackers.
		String action = params.get(0).getString(memoryMap);
		
		SDResolution sdr = SDResolution.get();
		SDDevastation sdd = SDDevastation.get();
		if (sdr == null) return false;
		if (sdd == null) return false;
		
		MemoryAPI memory = memoryMap.get("local");
		if (memory == null) return false;
		
		StarSystemAPI system = null;
		if (dialog.getInteractionTarget().getContainingLocation() instanceof StarSystemAPI) {
			system = (StarSystemAPI)dialog.getInteractionTarget().getContainingLocation();
		}
		
		
		// TRY updateRaoSupportRebels
		if ("updateRaoSupportRebels".equals(action)) {
			
			sdd.addFactor(new SDDRaoBacksAntisFactor(), dialog);
		
		// TRY updateArroyoAssistHeir
		} else if ("updateArroyoAssistHeir".equals(action)) {
		
			// Here the Arroyo factor goes onto the resolution tracker; the rebels branch below
			// puts the same factor class onto the devastation tracker instead.
			sdr.addOrReplaceFactor(new SDRArroyoFactor(), dialog);
			
		// TRY updateArroyoAssistRebels
		} else if ("updateArroyoAssistRebels".equals(action)) {
			
			// Besides the Arroyo factor, the three insurgent devastation factors and the two
			// matching resolution factors are re-applied, so their state is refreshed in the same
			// step.
			sdd.addOrReplaceFactor(new SDRArroyoFactor(), dialog);
			
			sdd.addOrReplaceFactor(new SDDInsurgentVSDCFactor(), dialog);
			sdd.addOrReplaceFactor(new SDDInsurgentARCFactor(), dialog);		
			sdd.addOrReplaceFactor(new SDDInsurgentACAFactor(), dialog);
			
			sdr.addOrReplaceFactor(new SDRVolturnVSDCFactor(), dialog);
			sdr.addOrReplaceFactor(new SDRInsurgentACAFactor(), dialog);
		
		// TRY removeAllArroyoEffects
		
		} else if ("removeAllArroyoEffects".equals(action)) {
			
			
			// removeFactor is only called when getFactorOfClass returns non-null for that tracker,
			// so the Arroyo factor is removed from whichever of the two trackers holds it, and a
			// missing one is skipped.
			Class arroyoFactorClass = SDRArroyoFactor.class;
			if (sdd.getFactorOfClass(arroyoFactorClass) != null)
				sdd.removeFactor(sdd.getFactorOfClass(SDRArroyoFactor.class));
			
			if (sdr.getFactorOfClass(arroyoFactorClass) != null)
				sdr.removeFactor(sdr.getFactorOfClass(SDRArroyoFactor.class));
			
			// After the Arroyo removal, the insurgent factors on both trackers are re-added or
			// replaced, the same set that updateArroyoAssistRebels applies.
			sdd.addOrReplaceFactor(new SDDInsurgentVSDCFactor(), dialog);
			sdd.addOrReplaceFactor(new SDDInsurgentARCFactor(), dialog);		
			sdd.addOrReplaceFactor(new SDDInsurgentACAFactor(), dialog);
			
			sdr.addOrReplaceFactor(new SDRInsurgentACAFactor(), dialog);
			sdr.addOrReplaceFactor(new SDRVolturnVSDCFactor(), dialog);
		
		// TRY VSDCeffects
		} else if ("updateVSDCeffects".equals(action)) {
			
			sdd.addOrReplaceFactor(new SDDInsurgentVSDCFactor(), dialog);
			
			sdr.addOrReplaceFactor(new SDRVolturnVSDCFactor(), dialog);
			
		} else if ("addVSDCunrest".equals(action)) {
			// The unrest amount is computed from memory flags, not from params; see
			// addVSDCStartUnrest.
			addVSDCStartUnrest();
			
		// TRY updateGensKatoEffects
		} else if ("updateGensKatoEffects".equals(action)) {
			
			sdr.addOrReplaceFactor(new SDRGensKatoFactor(), dialog);
			
		// **************************************
		// TRY ARCeffects
		} else if ("updateARCeffects".equals(action)) {
			
			sdd.addOrReplaceFactor(new SDDInsurgentARCFactor(), dialog);
		
		} else if ("addARCunrest".equals(action)) {
			addARCStartUnrest();
		
		// **************************************
		// TRY updateACAeffects
		
		} else if ("updateACAeffects".equals(action)) {
			
			
			sdd.addOrReplaceFactor(new SDDInsurgentACAFactor(), dialog);		
			sdr.addOrReplaceFactor(new SDRInsurgentACAFactor(), dialog);
		
		} else if ("addTriTachyonEffects".equals(action)) {
			sdr.addOrReplaceFactor(new SDRTriTachyonFactor(), dialog);
			
		} else if ("addInesisEffects".equals(action)) {
			sdr.addOrReplaceFactor(new SDRInesisFactor(), dialog);
		
		
		// **************************************
		// TRY doStartUpdate
		} else if ("doStartUpdate".equals(action)) {
			
			// Performs the full opening factor setup in one call; see doConflictStartUpdate for
			// which factors depend on flags.
			doConflictStartUpdate(dialog, sdr, sdd);
			
		// **************************************
		// TRY addSDInsurgentActivity
		} else if ("addSDInsurgentActivity".equals(action)) {
			// The second token is the unrest amount and the optional third token is the reason
			// text; with only two tokens the reason stays "insurgency".
			int amount = params.get(1).getInt(memoryMap);
			String reason = "insurgency";
			if (params.size() > 2) {
				reason = params.get(2).getString(memoryMap);
			}
			
			addSDUnrest(amount, reason);
		
		// **************************************
		// TRY hectorCheckRagnar
		} else if ("hectorCheckRagnar".equals(action)) {
			
			//$sdr_hitRagnarForHector
			boolean disruption = false;
			
			// Writes true only if the market exists and at least one of its military base,
			// spaceport or battlestation is present and disrupted; an absent industry counts as
			// not disrupted.
			MarketAPI market = Global.getSector().getEconomy().getMarket("ragnar_complex");
			if (market != null) {
				Industry militaryBase = market.getIndustry(Industries.MILITARYBASE);
				Industry spaceport = market.getIndustry(Industries.SPACEPORT);
				Industry battlestation = market.getIndustry(Industries.BATTLESTATION);
				
				if (militaryBase != null && militaryBase.isDisrupted()) disruption = true;
				if (spaceport != null && spaceport.isDisrupted()) disruption = true;
				if (battlestation != null && battlestation.isDisrupted()) disruption = true;
			}
			// The flag is always written, so a missing market or no disruption stores false and
			// overwrites an earlier true.
			Global.getSector().getMemoryWithoutUpdate().set("$sdr_hitRagnarForHector", disruption);
			
		// **************************************
		// TRY updateCaden
		} else if ("updateCaden".equals(action)) {
			
			
			sdr.addOrReplaceFactor(new SDRCadenFactor(), dialog);
			sdr.addOrReplaceFactor(new SDRMacarioFactor(), dialog);
			
		// **************************************
		// TRY doHyderDecision
		} else if ("doHyderDecision".equals(action)) {
			
			// Two rival scores are built from memory flags, then a separate arrest score is
			// checked first and can override them.
			int toAchillesScore = 0;
			int toHectorScore = 0;
			
			//$sdse_hyderRejectedFilesContact
			if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_hyderRejectedFilesContact")) {
				// The flag checks below mix player memory and sector memory; each key is read from
				// the memory it is written in here, so moving a key between them changes the
				// result.
				toHectorScore++;
			}
			
			//$sdse_insultedHyder
			if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_insultedHyder")) {
				toHectorScore++;
			}
			
			//$sdse_offeredToAskRaoForHyderDefection
			if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_offeredToAskRaoForHyderDefection") || 
					Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_hyderSaidFindAnAppropriateHeir")) {
				// Either of the two flags adds only one point, even when both are set.
				toAchillesScore++;
			}
			
			//$gotHyderTrust
				//$sdse_proHector
				//$sdse_proAchilles
				//$sdse_antiMacario
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$gotHyderTrust")) {
				// With $gotHyderTrust set, a pro flag counts for the side it names; proHector is
				// tested first, so if both pro flags are set only the Hector point is added.
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proHector")) {
					toHectorScore++;
				} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proAchilles")) {
					toAchillesScore++;
				}
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_antiMacario")) {
					toAchillesScore++;
				}
			} else {
				
				// Without trust the pro flags count for the opposite side, again with proHector
				// taking precedence over proAchilles.
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proHector")) {
					toAchillesScore++;
					
				} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proAchilles")) {
					toHectorScore++;
				}
			}
			
			//$sdr_gotCadenBackHyder
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_gotCadenBackHyder")) {
				toHectorScore++;
			}
			
			//$sdr_suggestedHyderHelpAchilles
			if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_suggestedHyderHelpAchilles")) {
				toAchillesScore++;
			}
			
			//$sdr_suggestHyderBackHector
			if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_suggestHyderBackHector")) {
				toHectorScore++;
			}
			
			// Three checks can each add one point, so the arrest score starts in the range 0 to 3.
			int arrestScore = 0;
			
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_macarioBlamedHyderForExecutor")) {
				arrestScore++;
			}
			
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdtu_toldCadenMacarioBacksHyder") || 
					Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdtu_toldCadenHyderBacksHyder")) {
				arrestScore++;
			}
			
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdtu_toldMacarioHyderBacksHyder") || 
					Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdtu_toldMacarioHyderWantsToDefect")) {
				arrestScore++;
			}
			
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_uploadedAskoniaCommsHackInesis") || 
					Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_uploadedAskoniaCommsHackRao") ) {

				//$sdse_macarioArrestHyderFail
				if (arrestScore == 2) {
					// Only an arrest score of exactly 2 before the decrement sets the fail flag,
					// because that is the case where the decrement drops it from an arrest (2) to
					// no arrest (1). A score of 3 becomes 2 and still leads to arrest.
					Global.getSector().getMemoryWithoutUpdate().set("$sdse_macarioArrestHyderFail", true);
				}
				
				// Either comms-hack flag lowers the arrest score by one, so the final range is -1
				// to 3.
				arrestScore -= 1;
			} 
				
			// Logs all three final scores before choosing an outcome.
			log.info("SDR_CMD hyderDecision scores:\n"
			+ "_toAchillesScore: " + toAchillesScore+"\n"
			+ "_toHectorScore: " + toHectorScore+"\n"
			+ "_arrestScore: " + arrestScore);
			
			//$sdr_macarioArrestHyder
			//$sdr_hyderDecidedToBackHector
			//$sdr_hyderDecidedToBackAchilles
			if (arrestScore > 1) {
				// Arrest needs a final score of at least 2. Example: all three arrest checks true
				// gives 3, a comms hack lowers it to 2, and the arrest still happens.
				Global.getSector().getMemoryWithoutUpdate().set("$sdr_macarioArrestHyder", true);
				
				// In the arrest case a tie goes to Hector, because Achilles needs a strictly
				// higher score; for instance 2 to 2 sets the Hector flag.
				if (toHectorScore < toAchillesScore) {
					Global.getSector().getMemoryWithoutUpdate().set("$sdr_hyderDecidedToBackAchilles", true);
				} else {
					Global.getSector().getMemoryWithoutUpdate().set("$sdr_hyderDecidedToBackHector", true);
				}
				
				SDResolution.triggerHyderChangesSides();
				log.info("	RESULT: Hyder will be arrested by Macario");
			} else if (toAchillesScore >= toHectorScore) {
				Global.getSector().getMemoryWithoutUpdate().set("$sdr_hyderDecidedToBackAchilles", true);
				
				SDResolution.triggerHyderChangesSides();
				log.info("	RESULT: Hyder will switch sides to Achilles");
			} else {
				Global.getSector().getMemoryWithoutUpdate().set("$sdr_hyderDecidedToBackHector", true);
				
				SDResolution.triggerHyderChangesSides();
				log.info("	RESULT: Hyder will stay and back Hector");
			}
			
		// TEST testHector100
		} else if ("testHector100".equals(action)) {
			// The points value is stored in sector memory first, then the test factor is added
			// with addFactor; the 75 and 100 variants differ only in that stored value.
			Global.getSector().getMemoryWithoutUpdate().set("$DEV_sdrHectorPoints", 100, 0);
			sdr.addFactor(new SDRTestHectorFactor(), dialog);
			
		} else if ("testAchilles100".equals(action)) {
			Global.getSector().getMemoryWithoutUpdate().set("$DEV_sdrAchillesPoints", 100, 0);
			sdr.addFactor(new SDRTestAchillesFactor(), dialog);
			
		} else if ("testHector75".equals(action)) {
			Global.getSector().getMemoryWithoutUpdate().set("$DEV_sdrHectorPoints", 75, 0);
			sdr.addFactor(new SDRTestHectorFactor(), dialog);
			
		} else if ("testAchilles75".equals(action)) {
			Global.getSector().getMemoryWithoutUpdate().set("$DEV_sdrAchillesPoints", 75, 0);
			sdr.addFactor(new SDRTestAchillesFactor(), dialog);
		
		} else if ("testDevastation100".equals(action)) {
			// Both devastation test actions add a factor without reading or writing any memory
			// value.
			sdd.addFactor(new SDDTestDevastationFactor(), dialog);
			
		} else if ("testDevastationSub100".equals(action)) {
			sdd.addFactor(new SDDTestDevastationSubFactor(), dialog);
			
		} else if ("updatePlayerFactionEffect".equals(action)) {
			
			// Either pledge flag adds the same factor class, with the Achilles pledge checked
			// first; with neither flag set nothing changes.
			if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$pledgedColonySupportToAchilles")) {
				sdr.addOrReplaceFactor(new SDRPlayerColonyFactor(), dialog);
			} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$pledgedColonySupportToHector")) {
				sdr.addOrReplaceFactor(new SDRPlayerColonyFactor(), dialog);
			}
		}
	
	return false;
	}
	

	
	/**
	 * Applies the opening set of factors in a fixed sequence. Some are added unconditionally
	 * (Tri-Tachyon, all insurgent factors, Rao, Gens Kato) and others only when their story flags
	 * are set. It also resets $gaveSupportRecently on two important people and may set the Persean
	 * flags before the Gens Kato factor is added.
	 */
	protected void doConflictStartUpdate(InteractionDialogAPI dialog, SDResolution sdr, SDDevastation sdd) {
		
		// SDRCadenFactor
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdtu_setCadenOffAboutMacario") || 
				Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdtu_toldCadenMacarioBacksHyder") ||
				Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdtu_toldCadenMacarioWantsToPuppet")) {
			
			sdr.addOrReplaceFactor(new SDRCadenFactor(), dialog);
		}
		
		// SDRTriTachyonFactor
		sdr.addOrReplaceFactor(new SDRTriTachyonFactor(), dialog);
		
		// SDRArroyoFactor
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotArroyoToHelp")) {
			
			// The rebels flag wins: the factor then goes to the devastation tracker, and the
			// Achilles or Hector assist flags are only checked when it is unset. Without
			// $sdse_gotArroyoToHelp no Arroyo factor is added at all.
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) {
				sdd.addOrReplaceFactor(new SDRArroyoFactor(), dialog);
			
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistAchilles") || 
					Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistHector")) {
				sdr.addOrReplaceFactor(new SDRArroyoFactor(), dialog);
			}
		}
		
		// SDRInesisFactor
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAchilles") || 
				Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHectorNoMac") ||  
				Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAntiMacario") || 
				Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHector")) {
			// Any one of the four Inesis support flags is enough to add the factor.
			sdr.addOrReplaceFactor(new SDRInesisFactor(), dialog);
		}
		
		// SDDInsurgentVSDCFactor
		sdd.addOrReplaceFactor(new SDDInsurgentVSDCFactor(), dialog);
		// SDRVolturnVSDCFactor
		sdr.addOrReplaceFactor(new SDRVolturnVSDCFactor(), dialog);
		// SDDInsurgentARCFactor
		sdd.addOrReplaceFactor(new SDDInsurgentARCFactor(), dialog);
		// SDDInsurgentACAFactor
		sdd.addOrReplaceFactor(new SDDInsurgentACAFactor(), dialog);
		// SDRInsurgentACAFactor
		sdr.addOrReplaceFactor(new SDRInsurgentACAFactor(), dialog);
		
		
		// TRY $gaveSupportRecently
		if (Global.getSector().getImportantPeople().getData(People.IMOINU_KATO) != null)
		{
			// getData is checked for null first so that a person absent from the important-people
			// list is skipped instead of failing on getPerson.
			PersonAPI imoinu = Global.getSector().getImportantPeople().getData(People.IMOINU_KATO).getPerson();
			imoinu.getMemoryWithoutUpdate().unset("$gaveSupportRecently");
		}
		if (Global.getSector().getImportantPeople().getData(People.STANDFAST) != null)
		{
			PersonAPI standfast = Global.getSector().getImportantPeople().getData(People.STANDFAST).getPerson();
			standfast.getMemoryWithoutUpdate().unset("$gaveSupportRecently");
		}
		
		
		// SDDRaoBacksAntisFactor
		sdd.addFactor(new SDDRaoBacksAntisFactor(), dialog);
		
		//$sdr_hannanBlockingKato
		//$sdr_perseanInvolved
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstSiyavong") ||
				Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstHorus") || 
				Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstFortuna") || 
				Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstReynard") ||
				"persean".equals(Global.getSector().getPlayerMemoryWithoutUpdate().getString("$fcm_faction"))) {
			// Any of the four talk-first flags, or a player $fcm_faction value of "persean", sets
			// both flags together; neither flag is cleared here when no condition holds.
			Global.getSector().getMemoryWithoutUpdate().set("$sdr_perseanInvolved", true);
			Global.getSector().getMemoryWithoutUpdate().set("$sdr_hannanBlockingKato", true);
			}
		
		// Added after the Persean flags are set, so those flags are already in sector memory when
		// this factor is created.
		sdr.addFactor(new SDRGensKatoFactor(), dialog);
		
		// Only the Achilles pledge adds the colony factor here, and it uses addFactor; the
		// updatePlayerFactionEffect action also accepts the Hector pledge.
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$pledgedColonySupportToAchilles")) sdr.addFactor(new SDRPlayerColonyFactor(), dialog);
	}
	
	
	/**
	 * Starts at 1 and adds one per set flag, so the amount ranges from 1 to 4.
	 */
	protected void addACAStartUnrest() {
		int amount = 1;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerHelpedACAfinished")) {amount++;}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) {amount++;}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_uploadedAskoniaCommsHack")) {amount++;}
		
		addSDUnrest(amount, "ACA insurgent activity");
	}

	protected void addARCStartUnrest() {
		//$sdse_playerGaveFuelARC
		//$sdse_playerGaveSuppliesARC
		//$sdse_playerGaveWeaponsARC
		//$imoinuCalledComrade
		//$sdr_arroyoAssistRebels
		//$sdse_uploadedAskoniaCommsHack
		
		int amount = 1;
		// Base 1 plus up to six flags, five from sector memory and $imoinuCalledComrade from
		// player memory, gives 1 to 7. Example: fuel and weapons given plus the comms hack gives
		// 4.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveFuelARC")) amount++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveSuppliesARC")) amount++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveWeaponsARC")) amount++;
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$imoinuCalledComrade")) amount++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) amount++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_uploadedAskoniaCommsHack")) amount++;
		
		addSDUnrest(amount, "ARC insurgent activity");
	}
	
	protected void addVSDCStartUnrest() {
		
		// Same scheme as the ARC helper, with six sector-memory flags: the amount ranges from 1 to
		// 7.
		int amount = 1;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveWeaponsVSDC")) amount++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveCreditsVSDC")) amount++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveSuppliesVSDC")) amount++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerHelpedVSDCfinished")) amount++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) amount++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_uploadedAskoniaCommsHack")) amount++;
		
		
		addSDUnrest(amount, "VSDC insurgent activity");

	}
	
	// ****************************************
	    
    protected void addSDUnrest(int amount, String reason) {
    		
    		// The same amount and reason are added to each of the three markets separately; a
    		// market missing from the economy is skipped without affecting the others.
    		MarketAPI volturn = Global.getSector().getEconomy().getMarket("volturn");
    		if (volturn != null) {
    			RecentUnrest.get(volturn).add(amount, reason);
    		}
    		
    		MarketAPI cruor = Global.getSector().getEconomy().getMarket("cruor");
    		if (cruor != null) {
    			RecentUnrest.get(cruor).add(amount, reason);
    		}
    		
    		MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
    		if (sindria != null) {
    			RecentUnrest.get(sindria).add(amount, reason);
    		}
    }
}
