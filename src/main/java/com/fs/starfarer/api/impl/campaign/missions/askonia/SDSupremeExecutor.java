/*
 * Runs a branching story mission about who takes over as supreme executor, with its progress
 * driven by global memory flags that dialogue rules set. create must succeed before anything else
 * runs: it looks up thirteen important persons and five markets, checks that each market has its
 * expected owning faction, and registers the stage-to-flag mappings and a completion trigger. The
 * fields it fills are then read without null checks by callAction, which carries out named rule
 * actions, and by the two text builders, which choose intel text from currentStage plus sector and
 * player memory flags. The comm relay is found or built by the ensureAskoniaCommRelay action and
 * is later located again by the entity id it is given.
 */
package com.fs.starfarer.api.impl.campaign.missions.askonia;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.People;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDResolution;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithSearch;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;
import com.fs.starfarer.api.impl.campaign.procgen.themes.BaseThemeGenerator;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.Objectives;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.List;
import java.util.Map;

public class SDSupremeExecutor extends HubMissionWithSearch {
	/**
	 * Stages are listed in story order, but create makes each stage reachable by its own global
	 * flag, so which stage is current depends on whichever flag a rule set last, not on position
	 * in this list.
	 */
	public static enum Stage {
		MACARIOS_PLOT,
        TALK_TO_CONTACT,
		TALK_TO_ACHILLES,
        VISIT_RELAY,
		WAIT_FOR_OPENING,
		HECTOR_REVEALED,
		HECTOR_REVEALED2,
		
        ACHILLES_REVEALED,
		COMPLETED,
	}
	
	/**
	 * Set only by the ensureAskoniaCommRelay and makeRelayNotStoryCritical actions; both read it
	 * back by the id "sindria_relay", so the field does not have to survive between calls.
	 */
	protected SectorEntityToken askoniaCommRelay;

	/**
	 * Every person field is filled in create, and creation fails if any lookup returns null, so
	 * the other methods use these fields without checking for null.
	 */
	protected PersonAPI hyder;
	protected PersonAPI caden;
	protected PersonAPI macario;

	protected PersonAPI horus_yaribay;
	protected PersonAPI reynard_hannan;
	protected PersonAPI fortuna_kato;
	
	protected PersonAPI inesis;
	protected PersonAPI rao;
	protected PersonAPI siyavong;
	
	protected PersonAPI hector;
	protected PersonAPI hercules;
	protected PersonAPI achilles;
	protected PersonAPI arroyo;

	/**
	 * Each market is checked in create for both presence and owning faction before the mission may
	 * start.
	 */
	protected MarketAPI sindria;
	protected MarketAPI cruor;
	protected MarketAPI volturn;
	protected MarketAPI nortia;
	protected MarketAPI umbra;
	
	@Override
	protected boolean create(MarketAPI createdAt, boolean barEvent) {
		setPersonOverride(null);
		// Each failed lookup returns false at once, which stops creation before any stage, flag or
		// trigger is registered, so a rejected mission leaves nothing half set up.
		hector = getImportantPerson(People.HECTOR);
		if (hector == null) {
			return false;
		}
		
		achilles = getImportantPerson(People.ACHILLES);
		if (achilles == null) {
			return false;
		}
		
		hercules = getImportantPerson(People.HERCULES);
		if (hercules == null) {
			return false;
		}
		
		hyder = getImportantPerson(People.HYDER);
		if (hyder == null) {
			return false;
		}
		
		caden = getImportantPerson(People.CADEN);
		if (caden == null) {
			return false;
		}
		
		macario = getImportantPerson(People.MACARIO);
		if (macario == null) {
			return false;
		}
		
		horus_yaribay = getImportantPerson(People.HORUS_YARIBAY);
		if (horus_yaribay == null) {
			return false;
		}
		
		reynard_hannan = getImportantPerson(People.REYNARD_HANNAN);
		if (reynard_hannan == null) {
			return false;
		}
		
		fortuna_kato = getImportantPerson(People.FORTUNA_KATO);
		if (fortuna_kato == null) {
			return false;
		}
		
		inesis = getImportantPerson(People.FARO_INESIS);
		if (inesis == null) {
			return false;
		}
		
		arroyo = getImportantPerson(People.ARROYO);
		if (arroyo == null) {
			return false;
		}
		
		rao = getImportantPerson(People.RAO);
		if (rao == null) {
			return false;
		}
		
		siyavong = getImportantPerson(People.SIYAVONG);
		if (siyavong == null) {
			return false;
		}
		
		// Presence alone is not enough: for example, if volturn exists but its faction id is not
		// "sindrian_diktat", create returns false. nortia must be "independent" and umbra
		// "pirates".
		sindria = getMarket("sindria");
		if (sindria == null) return false;
		if (!sindria.getFactionId().equals("sindrian_diktat")) return false;
		
		volturn = getMarket("volturn");
		if (volturn == null) return false;
		if (!volturn.getFactionId().equals("sindrian_diktat")) return false;

		cruor = getMarket("cruor");
		if (cruor == null) return false;
		if (!cruor.getFactionId().equals("sindrian_diktat")) return false;
		
		nortia = getMarket("nortia");
		if (nortia == null) return false;
		if (!nortia.getFactionId().equals("independent")) return false;
		
		umbra = getMarket("umbra");
		if (umbra == null) return false;
		if (!umbra.getFactionId().equals("pirates")) return false;
		
		// COMPLETED is the only success stage; MACARIOS_PLOT is where the mission begins.
		setStoryMission();
		setStartingStage(Stage.MACARIOS_PLOT);
		addSuccessStages(Stage.COMPLETED);

		// Each mapping moves the mission to its stage once a rule sets the named global flag. This
		// is the only route into these stages that create provides.
		setStageOnGlobalFlag(Stage.TALK_TO_CONTACT, "$sdse_talkToContact");
		setStageOnGlobalFlag(Stage.TALK_TO_ACHILLES, "$sdse_talkToAchilles");
		setStageOnGlobalFlag(Stage.VISIT_RELAY, "$sdse_visitRelay");
		
		setStageOnGlobalFlag(Stage.WAIT_FOR_OPENING, "$sdse_waitForOpening");
		
		// The two Hector stages use separate flags, so a rule can move from HECTOR_REVEALED to
		// HECTOR_REVEALED2 by setting the second flag.
		setStageOnGlobalFlag(Stage.HECTOR_REVEALED, "$sdse_hectorDeclaredStageAdvance");
		setStageOnGlobalFlag(Stage.HECTOR_REVEALED2, "$sdse_hectorDeclaredStageAdvance2");
		setStageOnGlobalFlag(Stage.COMPLETED, "$sdse_achillesDeclaredStageAdvance");
		

		// no reputation changes from this mission
		setRepFactionChangesNone();
		setRepPersonChangesNone();
		
		// The person is highlighted with the memory key $sdse_talkToAchilles only while the stage
		// is TALK_TO_ACHILLES.
		makeImportant(achilles, "$sdse_talkToAchilles", Stage.TALK_TO_ACHILLES);
		
		// The trigger fires on entering COMPLETED. It records the global completion flag that
		// rules can test, then lifts story-critical status from the five markets that create
		// checked.
		beginStageTrigger(Stage.COMPLETED);
		triggerSetGlobalMemoryValue("$sdse_missionCompleted", true);
		// making everything non-critical once the mission is completed
		triggerMakeNonStoryCritical(sindria, cruor, volturn, nortia, umbra);
		endTrigger();
		
		// If the global reference cannot be registered, creation fails in the same way as the
		// lookups above.
		if (!setGlobalReference("$sdse_ref", "$sdse_inProgress")) {
			return false;
		}
		
		return true;
	}

	/**
	 * Copies the current stage into mission memory as $sdse_stage so that dialogue rules can
	 * branch on it.
	 */
	@Override
	protected void updateInteractionDataImpl() {
		set("$sdse_stage", getCurrentStage());
	}

	/**
	 * Dispatches on the action name. Every branch handled here returns true except
	 * ensureAskoniaCommRelay when no relay can be found or built. Any name not matched goes to the
	 * superclass.
	 */
	@Override
	protected boolean callAction(String action, String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		// Prints a heading in the large Orbitron font and then switches the panel back to the
		// Insignia font, so text added after the heading is not printed in the large font.
		if ("titleCard".equals(action)) {
			TextPanelAPI text = dialog.getTextPanel();
			text.setFontOrbitronUnnecessarilyLarge();
			Color color = Misc.getBasePlayerColor();
			// The heading is drawn in the hegemony faction's base UI color.
			color = Global.getSector().getFaction("hegemony").getBaseUIColor();
			text.addPara("SUPREME EXECUTOR", color);
			text.setFontInsignia();
			return true;
		} else if ("setCadenPoints".equals(action)) {
			// Copies the player-memory integer sd_trueBeliever into mission memory as
			// $cadenPoints, where rules can compare it.
			int _points = Global.getSector().getPlayerMemoryWithoutUpdate().getInt("sd_trueBeliever");
			set("$cadenPoints", _points);
			return true;
		} else if ("sendDiktatSuppliedMerc".equals(action)) {
			// The next four actions only forward to SDResolution static methods. Which fleet or
			// agent gets sent depends on which action name the rule calls.
			SDResolution.sendDiktatSuppliedMerc();
			return true;
		} else if ("sendCompetingTTExecutive".equals(action)) {
			SDResolution.sendCompetingTTExecutive();
			return true;
		} else if ("sendLGKillFleet".equals(action)) {
			SDResolution.sendLGKillFleet();
			return true;
		} else if ("sendLGKillFleet2".equals(action)) {
			SDResolution.sendLGKillFleet2();
			return true;
		} else if ("startConflict".equals(action)) {
			// Passes the dialog's text panel along, so that SDResolution can write into the
			// current conversation.
			SDResolution.beginStandoffInAskonia(dialog.getTextPanel(), true);
			return true;
		} else if ("fitCheckAchilles".equals(action)) {
			// Replaces the portrait with another sprite from the settings "characters" category.
			// The change is on the person object, so it appears wherever that person is shown.
			achilles.setPortraitSprite(Global.getSettings().getSpriteName("characters", "achilles_andrada2"));
			return true;
		} else if ("fitCheckHector".equals(action)) {
			hector.setPortraitSprite(Global.getSettings().getSpriteName("characters", "hector_andrada2"));
			return true;
		} else if ("makeHectorSupremeExecutor".equals(action)) { 
			// Promotes the person: sets a new surname, moves him into the "sindrian_diktat"
			// faction, gives him the faction-leader rank and post, and raises his importance to
			// VERY_HIGH.
			hector.getName().setLast("Andrada");
			hector.setFaction("sindrian_diktat");
        	hector.setRankId(Ranks.FACTION_LEADER);
			hector.setPostId(Ranks.POST_FACTION_LEADER);
			hector.setImportance(PersonImportance.VERY_HIGH);
			return true;
		} else if ("makeAchillesSupremeExecutor".equals(action)) { 
			achilles.getName().setLast("Andrada");
			// Unlike the hector branch, achilles is moved into the separate faction id
			// "diktat_achilles".
			achilles.setFaction("diktat_achilles");
        	achilles.setRankId(Ranks.FACTION_LEADER);
			achilles.setPostId(Ranks.POST_FACTION_LEADER);
			achilles.setImportance(PersonImportance.VERY_HIGH);
			return true;
		} else if ("makeReynardUnimportant".equals(action)) {
			// Removes the mission's importance marker from reynard_hannan.
			makeUnimportant(reynard_hannan);
			return true;
		} else if ("updateImportantContact".equals(action)) {
			// Does nothing outside TALK_TO_CONTACT. Inside it, only the first true flag counts, in
			// the order rao, siyavong, inesis, arroyo, macario, fortuna_kato, horus_yaribay,
			// reynard_hannan. For example, with both $sdse_talkFirstRao and $sdse_talkFirstInesis
			// set, only rao is highlighted. If no flag is set, nobody is highlighted but true is
			// still returned.
			if (currentStage == Stage.TALK_TO_CONTACT) {
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstRao")) {
					makeImportant(rao, "$sdse_talkToContact", Stage.TALK_TO_CONTACT);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstSiyavong")) {
					makeImportant(siyavong, "$sdse_talkToContact", Stage.TALK_TO_CONTACT);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstInesis")) {
					makeImportant(inesis, "$sdse_talkToContact", Stage.TALK_TO_CONTACT);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstArroyo")) {
					makeImportant(arroyo, "$sdse_talkToContact", Stage.TALK_TO_CONTACT);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstMacario")) {
					makeImportant(macario, "$sdse_talkToContact", Stage.TALK_TO_CONTACT);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstFortuna")) {
					makeImportant(fortuna_kato, "$sdse_talkToContact", Stage.TALK_TO_CONTACT);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstHorus")) {
					makeImportant(horus_yaribay, "$sdse_talkToContact", Stage.TALK_TO_CONTACT);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstReynard")) {
					makeImportant(reynard_hannan, "$sdse_talkToContact", Stage.TALK_TO_CONTACT);
				}
			}
			return true;
		} else if ("ensureAskoniaCommRelay".equals(action)) {
			// use an existing comm relay in Askonia; otherwise build a makeshift one at the innermost
			// stable location, converting an objective or adding a new stable location if needed
			askoniaCommRelay = Global.getSector().getEntityById("sindria_relay");
			if (askoniaCommRelay == null) {
				// This local variable hides the sindria field and is fetched again from the
				// economy. Its star system is the search area for everything below.
				MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
				StarSystemAPI askonia = sindria.getStarSystem();
				// Takes the first comm_relay in the system's list that is neither non_clickable
				// nor fading out. Which relay wins therefore depends on the list order.
				for (SectorEntityToken objective : askonia.getEntitiesWithTag("comm_relay")) {
					if (objective.hasTag("non_clickable")) continue;
					if (objective.hasTag("fading_out_and_expiring")) continue;
					askoniaCommRelay = objective;
					break;
				}
				if (askoniaCommRelay == null) {
					SectorEntityToken inner = null;
					// Chooses the stable location closest to the system origin by vector length.
					// For example, candidates at (3000, 4000) and (0, 2000) have lengths 5000 and
					// 2000, so the second is chosen. minDist changes only when inner is set, so if
					// this loop finds nothing it is still Float.MAX_VALUE for the objective loop.
					float minDist = Float.MAX_VALUE;
					for (SectorEntityToken objective : askonia.getEntitiesWithTag("stable_location")) {
						if (objective.hasTag("non_clickable")) continue;
						if (objective.hasTag("fading_out_and_expiring")) continue;
						float dist = objective.getLocation().length();
						if (dist < minDist) {
							inner = objective;
							minDist = dist;
						}
					}
					// With no usable stable location, the nearest objective of any kind is turned
					// into a fresh stable location at the same spot.
					if (inner == null) {
						for (SectorEntityToken objective : askonia.getEntitiesWithTag("objective")) {
							if (objective.hasTag("non_clickable")) continue;
							if (objective.hasTag("fading_out_and_expiring")) continue;
							float dist = objective.getLocation().length();
							if (dist < minDist) {
								inner = objective;
								minDist = dist;
							}
						}
						if (inner != null) {
							LocationAPI loc = inner.getContainingLocation();
					    	// The new entity takes over the objective's place: it gets a copy of
					    	// the objective's orbit if it has one, and otherwise the objective's
					    	// fixed coordinates.
					    	SectorEntityToken built = loc.addCustomEntity(null, null, "stable_location", "neutral");
					    	if (inner.getOrbit() != null) {
					    		built.setOrbit(inner.getOrbit().makeCopy());
					    	} else {
					    		built.setLocation(inner.getLocation().x, inner.getLocation().y);
					    	}
					    	
					    	// The old objective is removed. Objectives.updateOrbitingEntities is
					    	// then handed the location, the removed entity and its replacement, so
					    	// whatever was tied to the old one can be moved over.
					    	loc.removeEntity(inner);
					    	
					    	new Objectives(inner).updateOrbitingEntities(loc, inner, built);
					    	
							inner = built;
						}
					}
					if (inner == null) {
						// Last resort: generate one new stable location in the system. If the
						// generator adds nothing, inner stays null and the action fails below.
						List<BaseThemeGenerator.AddedEntity> added = StarSystemGenerator.addStableLocations(askonia, 1);
						if (!added.isEmpty()) {
							inner = added.get(0).entity;
						}
					}
					if (inner != null) {
						// Builds a makeshift comm relay owned by "sindrian_diktat" on the chosen
						// stable location and keeps the result as the relay.
						askoniaCommRelay = new Objectives(inner).build("comm_relay_makeshift", "sindrian_diktat");
					}
				}
			}
			// The action's only failure path, reached when no relay existed and none could be
			// built.
			if (askoniaCommRelay == null) {
				return false;
			}
			// Found and built relays alike get the fixed id, so the lookups in this action and in
			// makeRelayNotStoryCritical can find them later. The relay is highlighted only during
			// VISIT_RELAY.
			askoniaCommRelay.setId("sindria_relay");
			makeImportant(askoniaCommRelay, "$sdse_visitRelay", Stage.VISIT_RELAY);
			askoniaCommRelay.addTag("story_critical");
			return true;
		} else if (action.equals("makeRelayNotStoryCritical")) {
			// Looks the relay up again by id rather than trusting the field. If none exists the
			// tag removal is skipped, and the action still succeeds.
			askoniaCommRelay = Global.getSector().getEntityById("sindria_relay");
			if (askoniaCommRelay != null) {
				askoniaCommRelay.removeTag("story_critical");
			}
			return true;
		}
		return super.callAction(action, ruleId, dialog, params, memoryMap);
	}

	/**
	 * Builds the intel description in three parts: a Fortuna Kato block for the middle stages,
	 * then at most one stage-specific block from the if/else chain, then reminder paragraphs that
	 * are checked independently of stage and can all be added together.
	 */
	@Override
	public void addDescriptionForNonEndStage(TooltipMakerAPI info, float width, float height) {
		float opad = 10f;
		Color h = Misc.getHighlightColor();
		
		// Applies from TALK_TO_ACHILLES through HECTOR_REVEALED2. It is skipped if Fortuna was the
		// first contact or the player already backs her. The credits flag picks the wording:
		// proKato without it gives the plain offer, and the flag alone gives the paid one.
		if (currentStage == Stage.TALK_TO_ACHILLES || currentStage == Stage.VISIT_RELAY || currentStage == Stage.WAIT_FOR_OPENING || currentStage == Stage.HECTOR_REVEALED || currentStage == Stage.HECTOR_REVEALED2) {
			if (!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstFortuna") && !Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_backingFortuna")) {
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proKato") && !Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_toldFortunaKatoWillHelpForCredits")) {
					info.addPara("联系 Fortuna Kato，协调你对 Achilles Andrada 的支持。", opad);
					// The market line, the portrait at full width and 128 pixels high, and the
					// 10-pixel paragraph gap follow the same pattern as the contact blocks below.
					addStandardMarketDesc("Talk to " + fortuna_kato.getMarket().getOnOrAt(), fortuna_kato.getMarket(), info, opad);
					info.addImage(fortuna_kato.getPortraitSprite(), width, 128, opad);
				} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_toldFortunaKatoWillHelpForCredits")) {
					info.addPara("联系 Fortuna Kato，协调你对 Achilles Andrada 的支援...当然，得付星币。", opad);
					addStandardMarketDesc("Talk to " + fortuna_kato.getMarket().getOnOrAt(), fortuna_kato.getMarket(), info, opad);
					info.addImage(fortuna_kato.getPortraitSprite(), width, 128, opad);
				}
			}
		}
		
		// Only one of these stage blocks runs. COMPLETED and ACHILLES_REVEALED match none of them,
		// so they only get the independent reminders further down.
		if (currentStage == Stage.MACARIOS_PLOT) 
		{
			info.addPara("Dolos Macario 已经先出手了。你必须决定如何应对。", opad);					
		}
		
		else if (currentStage == Stage.WAIT_FOR_OPENING) 
		{
			// The rebel-supply text needs both the Arroyo assistance flag and Arroyo as first
			// contact; otherwise the general succession text is used.
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels") && Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstArroyo")) {
				info.addPara("向 Askonia 的反叛者提供补给，静待诸位继承人的下一步动作。", opad);
				info.addPara("Hector 与 Achilles——以及他们背后的支持者——都在为自己造势，以宣布自己为最高元首 Philip Andrada 的继承人。", opad);
			} else {
				info.addPara("Hector 与 Achilles——以及他们背后的支持者——都在为自己造势，以宣布自己是最高元首 Philip Andrada 的继承人。", opad);
				// If both backing flags are set, the hector text wins because it is tested first.
				// The Macario hint below is added on its own and can follow any of the three
				// lines.
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proHector")) {
					info.addPara("Hector 在辛达强权内部或许有可以联络的支持者——又或者，可以从外部买来盟友。", opad);
				} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proAchilles")) {
					info.addPara("Achilles 在辛达强权内部或许有可以联络的支持者——又或者，可以从外部买来盟友。", opad);
				} else {
					info.addPara("等待某位主要角逐者先出手。", opad);
				}
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_antiMacario")) {
					info.addPara("至于 Macario，他在英仙座星域各地必有敌人。又或者，可以花钱雇一名反情报专家来对付他...", opad);
				}
			}
		}
		
		else if (currentStage == Stage.TALK_TO_CONTACT) 
		{
			// The first true contact flag decides the text, in the order rao, siyavong, inesis,
			// arroyo, fortuna_kato, horus_yaribay, reynard_hannan. Each branch adds the contact's
			// market, portrait and faction crest.
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstRao")) {
				info.addPara("联系 Orcus Rao，询问如何扳倒 Dolos Macario。", opad);
				addStandardMarketDesc("Go to " + rao.getMarket().getOnOrAt(), rao.getMarket(), info, opad);
				info.addImage(rao.getPortraitSprite(), width, 128, opad);
				info.addImage(rao.getFaction().getCrest(), width, 128, opad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstSiyavong")) {
				info.addPara("联系 Finlay Siyavong，商讨如何扳倒 Dolos Macario。", opad);
				addStandardMarketDesc("Go to " + siyavong.getMarket().getOnOrAt(), siyavong.getMarket(), info, opad);
				info.addImage(siyavong.getPortraitSprite(), width, 128, opad);
				info.addImage(siyavong.getFaction().getCrest(), width, 128, opad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstInesis")) {
				info.addPara("联系 Faro Inesis，设法扳倒 Dolos Macario。", opad);
				addStandardMarketDesc("Go to " + inesis.getMarket().getOnOrAt(), inesis.getMarket(), info, opad);
				info.addImage(inesis.getPortraitSprite(), width, 128, opad);
				info.addImage(inesis.getFaction().getCrest(), width, 128, opad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstArroyo")) {
				info.addPara("联系 Rayan Arroyo，设法扳倒 Dolos Macario。", opad);
				addStandardMarketDesc("Go to " + arroyo.getMarket().getOnOrAt(), arroyo.getMarket(), info, opad);
				info.addImage(arroyo.getPortraitSprite(), width, 128, opad);
				info.addImage(arroyo.getFaction().getCrest(), width, 128, opad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstFortuna")) {
				info.addPara("联系 Fortuna Kato，询问如何扳倒 Dolos Macario。", opad);
				addStandardMarketDesc("Go to " + fortuna_kato.getMarket().getOnOrAt(), fortuna_kato.getMarket(), info, opad);
				info.addImage(fortuna_kato.getPortraitSprite(), width, 128, opad);
				info.addImage(fortuna_kato.getFaction().getCrest(), width, 128, opad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstHorus")) {
				info.addPara("联系 Horus Yaribay，询问如何扳倒 Dolos Macario。", opad);
				addStandardMarketDesc("Go to " + horus_yaribay.getMarket().getOnOrAt(), horus_yaribay.getMarket(), info, opad);
				info.addImage(horus_yaribay.getPortraitSprite(), width, 128, opad);
				info.addImage(horus_yaribay.getFaction().getCrest(), width, 128, opad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstReynard")) {
				info.addPara("联系 Reynard Hannan，询问如何扳倒 Dolos Macario。", opad);
				addStandardMarketDesc("Go to " + reynard_hannan.getMarket().getOnOrAt(), reynard_hannan.getMarket(), info, opad);
				info.addImage(reynard_hannan.getPortraitSprite(), width, 128, opad);
				info.addImage(reynard_hannan.getFaction().getCrest(), width, 128, opad);
			} else {
				info.addPara("与你的联系人谈谈。", opad);
			}
			// Added alongside the contact text above. Both branches need proKato and neither
			// first-contact nor backing for Fortuna; the credits flag then chooses between them,
			// so at most one is shown.
			if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proKato") && !Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_toldFortunaKatoWillHelpForCredits") && 
					!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstFortuna") && !Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_backingFortuna")) {
				info.addPara("你还告诉 Fortuna Kato，你会协助她支持 Achilles Andrada。", opad);
				addStandardMarketDesc("Contact " + fortuna_kato.getMarket().getOnOrAt(), fortuna_kato.getMarket(), info, opad);
			} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proKato") && Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_toldFortunaKatoWillHelpForCredits") && 
					!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstFortuna") && !Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_backingFortuna")) {
				info.addPara("你还告诉 Fortuna Kato，你愿意帮她支持 Achilles Andrada...当然，得付星币。", opad);
				addStandardMarketDesc("Contact " + fortuna_kato.getMarket().getOnOrAt(), fortuna_kato.getMarket(), info, opad);
			}
			
		}
		
		else if (currentStage == Stage.TALK_TO_ACHILLES) 
		{
			// Inesis support is tested before Arroyo support, and both before the plain offer of
			// backing. The market line below is added whatever the branch.
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAchilles")) {
				info.addPara("联系 Achilles Andrada，告知他将得到 Inesis 的暗中支援。", opad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistAchilles")) {
				info.addPara("联系 Achilles Andrada，告知他将得到 Arroyo 的暗中支援。", opad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkToAchillesToGiveSupport")) {
				info.addPara("联系 Achilles Andrada，告知你将支持他。", opad);
			} else {
				info.addPara("联系 Achilles Andrada。", opad);
			}
			addStandardMarketDesc("Go to " + achilles.getMarket().getOnOrAt(), achilles.getMarket(), info, opad);
		}
		
		else if (currentStage == Stage.VISIT_RELAY) 
		{
			// When Inesis's attack program is involved, the follow-up contact is picked in the
			// order hyder, caden, hector, with upload-only text if none is flagged.
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAntiMacario")) {
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkHyder")) {
					info.addPara("将 Inesis 的软件攻击程序上传进 Askonia 通讯中继站，随后联系 Oxana Hyder。", opad);
					info.addImage(hyder.getPortraitSprite(), width, 128, opad);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkCaden")) {
					info.addPara("将 Inesis 的软件攻击程序上传进 Askonia 通讯中继站，随后联系 Horatio Caden。", opad);
					info.addImage(caden.getPortraitSprite(), width, 128, opad);
					info.addImage(caden.getFaction().getCrest(), width, 128, opad);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkHector")) {
					info.addPara("将 Inesis 的软件攻击程序上传进 Askonia 通讯中继站，随后联系 Hector Andrada。", opad);
					info.addImage(hector.getPortraitSprite(), width, 128, opad);
					info.addImage(hector.getFaction().getCrest(), width, 128, opad);
				} else {
					info.addPara("入侵 Askonia 通讯中继站，上传 Inesis 的软件攻击程序。", opad);
				}
				
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistHector")) {
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkMacario")) {
					info.addPara("入侵 Askonia 通讯中继站，联系 Macario，告诉他你已从 Arroyo 那里争取到支持。", opad);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkHector")) {
					info.addPara("入侵 Askonia 通讯中继站，联系 Hector，告诉他你已从 Arroyo 那里争取到支持。", opad);
				}
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_visitRelayForRao")) {
				info.addPara("入侵 Askonia 星系的通讯中继站，上传 Rao 的软件攻击程序。", opad);
				info.addPara("事成之后，利用中继站联系 Oxana Hyder。", opad);
				info.addImage(hyder.getPortraitSprite(), width, 128, opad);
				info.addImage(hyder.getFaction().getCrest(), width, 128, opad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstHyder")) {
				info.addPara("入侵 Askonia 通讯中继站，通过加密频道与 Oxana Hyder 通话。", opad);
				info.addImage(hyder.getPortraitSprite(), width, 128, opad);
				info.addImage(hyder.getFaction().getCrest(), width, 128, opad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstMacario")) {
				info.addPara("入侵 Askonia 通讯中继站，通过加密频道与 Dolos Macario 通话。", opad);
				info.addImage(macario.getPortraitSprite(), width, 128, opad);
				info.addImage(macario.getFaction().getCrest(), width, 128, opad);
				// The loyalty text is added only on the Macario first-contact path, and the Hector
				// line only when that loyalty flag and proHector are both set.
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstMacarioLoyal")) {
					info.addPara("说服 Macario，让他明白自己错了，而你是确保辛达强权未来的关键。", opad);
					if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proHector")) {
						info.addPara("你将尽自己的一份力，确保 Hector Andrada 登上最高元首之位。", opad);
					}
				}
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_visitRelayForInesis") && 
					Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHector") && 
					Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proHector")) {
				info.addPara("前往 Askonia 星系的通讯中继站，入侵它，以便联系 Hector。", opad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstCaden")) {
				info.addPara("入侵 Askonia 通讯中继站，然后与 Horatio Caden 建立联系。", opad);
				info.addImage(caden.getPortraitSprite(), width, 128, opad);
				info.addImage(caden.getFaction().getCrest(), width, 128, opad);
			} else {
				info.addPara("前往 Askonia 星系的通讯中继站。", opad);
			}
		}
		
		else if (currentStage == Stage.HECTOR_REVEALED) 
		{
			// Both Hector stages use the same description. They differ only in the next-step text.
			info.addPara("在 Macario 与 Caden 的支持下，Hector 已自立为最高元首。", opad);
		}
		
		else if (currentStage == Stage.HECTOR_REVEALED2) 
		{
			info.addPara("在 Macario 与 Caden 的支持下，Hector 已自立为最高元首。", opad);
		}
		
		//And here's some other stuff that needs to be finished from previous quests and stuff
		//if you agreed to help Orcus Rao, you should be reminded of the rebel leaders he asked you to contact
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_agreedToHelpRao")) {
			// The reminder stays while any one of the three player flags is false. For example,
			// having helped Volturn and Umbra but without $didIscareACAintro, it is still shown.
			if (!(Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$helpedVolturnSDC")) ||
				!(Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$didIscareACAintro")) ||
				!(Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$helpedUmbraARC"))) {
				
					info.addPara("Rao 要求你与 Volturn、Nortia 与 Umbra 的反叛军首领建立联系。", opad);
				
			}
		}
		
		//if Orcus rao has more stuff to tell you need to talk to him some more
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkOrcusSecondary") && 
			!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_deniedRaoOffer") && 
			!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_agreedToHelpRao")) {
				
				// Stays until the player either denies or accepts Rao's offer.
				info.addPara("前往 Valhalla 星系的 Ragnar Complex，与 Orcus Rao 谈谈。", opad);
				
		}
		
		//if inesis has more stuff to tell you need to talk to him some more
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkInesisSecondary") && 
			!Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_inesisDidSecondaryStart")) {
				
				info.addPara("前往 Magec 星系的 Achaman Station，与 Faro Inesis 谈谈。", opad);
				
		}
		
		//Same as above except for Arroyo
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkArroyoSecondary") && 
			!Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_arroyoDidSecondaryStart")) {
				
				info.addPara("前往 Magec 星系的 Achaman Station，与 Rayan Arroyo 谈谈。", opad);
				
		}
		
		//if you've agreed to help the charterists with Horus you'll need to do that thing
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_horusSetUpMeetingACA") && 
			!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerHelpedCharterists")) {
				
				info.addPara("Horus Yaribay 已请求你协助 Nortia 上的宪章派——即 ACA。会面地点安排在了一间太空佬酒吧。", opad);
				
		}
		
		//if you've agreed to help Reynard, you may need to do his secondary for him
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_reynardDoneFirstTalk") && 
			Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_proReynard") && 
			!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerHelpedACAfinished")) {
				
				info.addPara("Reynard Hannan 请你向 Askonia 星系 Umbra 的 Imoinu Kato 及 ARC 反叛者输送补给品。", opad);
				
		}
		
		//if you have to talk via fleets while backing Hector, explain why
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_sdTalkViaFleets") && 
			Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proHector")) {
				
				info.addPara("Dolos Macario 已掌控辛达强权的通讯网络。要想与 Oxana Hyder、Horacio Caden，乃至 Hector Andrada 本人这样的领袖通话，你必须直接联系他们的舰队。", opad);
				
		}
		
		// The two support notes can both appear, one for each ally secured for Hector.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHector")) {
				
				info.addPara("你已为 Hector 争取到 Faro Inesis 的支持。", opad);
				
		}
		
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistHector")) {
				
				info.addPara("你已为 Hector 争取到 Rayan Arroyo 的支持。", opad);
				
		}
		
		// This and the next reminder depend on opposite values of the agreement flag, so at most
		// one shows. Both stop once the final offer has been given to Hyder.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_offeredToAskRaoForHyderDefection") && 
			!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gaveHyderRaoFinalOffer") && 
			!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotRaoHyderDefectionAgreement")) {
				
				info.addPara("询问 Orcus Rao：若 Oxana Hyder 向霸主投案，是否该与她谈条件。", opad);
				
		}
		
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_offeredToAskRaoForHyderDefection") && 
			!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gaveHyderRaoFinalOffer") && 
			Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotRaoHyderDefectionAgreement")) {
				
				info.addPara("将 Orcus Rao 的提议带给 Oxana Hyder。", opad);
				
		}
		
	}
	
	/**
	 * Adds a short line for the current stage. MACARIOS_PLOT, WAIT_FOR_OPENING, TALK_TO_CONTACT
	 * and VISIT_RELAY return true; the other stages reach the final return false, even those that
	 * added text.
	 */
	@Override
	public boolean addNextStepText(TooltipMakerAPI info, Color tc, float pad) {
		Color h = Misc.getHighlightColor();
		
		if (currentStage == Stage.MACARIOS_PLOT) 
		{
			info.addPara("Dolos Macario 已经先出手了。", tc, pad);
			return true;
		} 
		else if (currentStage == Stage.WAIT_FOR_OPENING) 
		{
			// The first match wins: Arroyo rebel supply, then Horus's ACA meeting, then Reynard's
			// supplies, then Inesis support for Hector, then pending Arroyo, Inesis or Rao
			// follow-ups. The backing-based advice is used only when none of these apply.
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels") && Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstArroyo")) {
				info.addPara("为 Askonia 的叛军提供补给，等待 Andrada 家族的下一步动作。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_horusSetUpMeetingACA")) {
				info.addPara("与 Siyavong 商谈，替 Horus 向 ACA 反叛者输送补给，等待 Achilles 出手。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_proReynard") && Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_reynardDoneFirstTalk")) {
				info.addPara("应 Reynard Hanna 之请，向 ARC 的 Imoinu Kato 输送补给，然后静待 Andrada 诸继承人的下一步动作。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHector")) {
				info.addPara("使用 Sindria 通讯中继站，告知 Hector Andrada 你已为他的事业争取到支持——若有余力，再拉拢其他盟友。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkArroyoSecondary") && !Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotArroyoToHelp")) {
				info.addPara("前往 Hybrasil 星系的 Eochu Bres，与 Rayan Arroyo 谈谈。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkInesisSecondary") && !Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisHelp")) {
				info.addPara("与 Magec 星系 Achaman 企业站上的 Faro Inesis 谈一谈。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkOrcusSecondary") && !Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_deniedRaoOffer") && !Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_agreedToHelpRao")) {
				info.addPara("前往 Valhalla 星系的 Ragnar Complex，与 Orcus Rao 谈谈。", tc, pad);
			} else {
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proHector")) {
					info.addPara("在辛达强权内部找出 Hector 的盟友...或者到别处把他们买通。", tc, pad);  
				} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proAchilles")) {
					info.addPara("在辛达强权境内或别处，寻找 Achilles 的盟友...", tc, pad);  
				} else {
					info.addPara("等待有人先出手...", tc, pad);  
				}
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_antiMacario")) {
					info.addPara("Macario 处处树敌，你只需找到其中一个。", tc, pad);  
				}
			}
			return true;
		} 
		else if (currentStage == Stage.TALK_TO_CONTACT) 
		{
			// Uses a different priority order from addDescriptionForNonEndStage: rao, siyavong,
			// reynard_hannan, horus_yaribay, fortuna_kato, inesis, arroyo. Here the destination is
			// named directly rather than read from the contact's market.
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstRao")) {
				info.addPara("前往 Valhalla 星系的 Ragnar Station，联系 Orcus Rao。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstSiyavong")) {
				info.addPara("前往 Thule 星系的 Kazeron，联系 Finlay Siyavong。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstReynard")) {
				info.addPara("前往 Thule 星系的 Kazeron，联系 Reynard Hannan。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstHorus")) {
				info.addPara("前往 Thule 星系的 Kazeron，联系 Horus Yaribay。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstFortuna")) {
				info.addPara("前往 Thule 星系的 Kazeron，联系 Fortuna Kato。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstInesis")) {
				info.addPara("联系 Magec 星系 Achaman 企业站上的 Faro Inesis。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstArroyo")) {
				info.addPara("前往 Hybrasil 星系的 Eochu Bres，联系 Rayan Arroyo。", tc, pad);
			} else {
				info.addPara("与你的联系人谈谈，询问如何扳倒 Macario。", tc, pad);
			}
			return true;
		} 
		else if (currentStage == Stage.TALK_TO_ACHILLES)
		{
			info.addPara("前往 Zagan 星系的 Yesod，联系 Achilles Andrada。", tc, pad);
		} 
		else if (currentStage == Stage.VISIT_RELAY) 
		{

			// The first-contact flags for Hyder, Caden and Macario are tested before the Inesis
			// and Rao upload cases, which is the reverse of the description's order. With both
			// kinds of flag set, the two texts can describe different goals.
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstHyder")) {
				info.addPara("入侵 Askonia 星系的通讯中继站，与 Oxana Hyder 建立加密频道。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstCaden")) {
				info.addPara("入侵 Askonia 星系的通讯中继站，与 Horatio Caden 建立加密频道。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkFirstMacario")) {
				info.addPara("入侵 Askonia 星系的通讯中继站，与 Dolos Macario 建立加密频道。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAntiMacario")) {
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkHyder")) {
					info.addPara("入侵 Askonia 通讯中继站，上传 Inesis 的攻击程序，然后联系 Hyder。", tc, pad);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_talkCaden")) {
					info.addPara("入侵 Askonia 通讯中继站，上传 Inesis 的攻击程序，然后联系 Caden。", tc, pad);
				} else {
					info.addPara("入侵 Askonia 星系的通讯中继站，上传 Inesis 的攻击程序。", tc, pad);
				}
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_visitRelayForRao")) {
				info.addPara("入侵 Askonia 星系的通讯中继站，上传 Rao 的软件攻击程序。", tc, pad);
				info.addPara("然后利用中继站联系 Oxana Hyder。", tc, pad);
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_visitRelayForInesis") && 
					Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHector") && 
					Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proHector")) {
				info.addPara("入侵 Askonia 星系的通讯中继站，然后联系 Hector。", tc, pad);
			} else {
				info.addPara("入侵 Askonia 星系的通讯中继站。", tc, pad);
			}
			
			return true;
		}

		else if (currentStage == Stage.HECTOR_REVEALED) 
		{
			// Two paragraphs for the first Hector stage, one for the second. ACHILLES_REVEALED has
			// its own line.
			info.addPara("Hector 'Palatin' Andrada 已自立为最高元首。", tc, pad);
			info.addPara("Achilles 想必很快也会站出来宣布自己的主张...", tc, pad);
		} 
		else if (currentStage == Stage.HECTOR_REVEALED2) 
		{
			info.addPara("有 Fortuna Kato 撑腰的 Achilles 'Kalian' Andrada，想必很快也会站出来宣布自己的主张...", tc, pad);
		}
		else if (currentStage == Stage.ACHILLES_REVEALED) 
		{
			info.addPara("克隆人战争，已经开始了。", tc, pad);
		}
		return false;
	}

	@Override
	public String getBaseName() {
		// Returns the mission's fixed display title.
		return "Andrada 的继承人";
	}
	
	@Override
	public String getPostfixForState() {
		// Returns an empty postfix whenever a starting stage is set. The base postfix is used only
		// if startingStage is null.
		if (startingStage != null) return "";
		return super.getPostfixForState();
	}
}
