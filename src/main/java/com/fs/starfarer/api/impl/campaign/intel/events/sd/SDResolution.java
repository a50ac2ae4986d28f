/*
 * Runs a story event in which a progress value between 0 and 200, starting at 100, decides which
 * of two claimants wins control of the Askonia system, and applies every fleet, faction and market
 * change that follows. beginStandoffInAskonia sets up the conflict: it spawns and leashes fleets,
 * changes relations and creates this event together with its sibling events. Later,
 * achillesArrivedAtVolturn sets the flag that lets advanceImpl launch a single last-ditch attack
 * when progress nears either end. When progress hits 0 or 200, advanceImpl ends the event and
 * calls endStandoffInAskonia. That method turns dozens of sector and player memory flags into
 * integer scores, and the scores decide who takes over sindria, volturn, cruor, nortia and umbra.
 * The live instance is kept in sector memory under KEY, and the step-to-step state moves through
 * memory keys such as "$askoniaStandoff" and "$askoniaStandoffCompleted".
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CommDirectoryEntryAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.FleetInflater;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin.ListInfoMode;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI.MarketInteractionMode;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.econ.RecentUnrest;
import com.fs.starfarer.api.impl.campaign.econ.impl.MilitaryBase;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflaterParams;
import com.fs.starfarer.api.impl.campaign.fleets.EconomyFleetAssignmentAI;
import com.fs.starfarer.api.impl.campaign.fleets.EconomyFleetAssignmentAI.EconomyRouteData;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactory.PatrolType;
import com.fs.starfarer.api.impl.campaign.fleets.PatrolAssignmentAIV4;
import com.fs.starfarer.api.impl.campaign.fleets.PersonalFleetHoracioCaden;
import com.fs.starfarer.api.impl.campaign.fleets.PersonalFleetOxanaHyder;
import com.fs.starfarer.api.impl.campaign.fleets.PersonalFleetScript;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager.RouteData;
import com.fs.starfarer.api.impl.campaign.ids.Conditions;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.FleetTypes;
import com.fs.starfarer.api.impl.campaign.ids.Industries;
import com.fs.starfarer.api.impl.campaign.ids.People;
import com.fs.starfarer.api.impl.campaign.ids.Personalities;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.ids.Skills;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.impl.campaign.ids.Tags;
import com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel;
import com.fs.starfarer.api.impl.campaign.intel.FactionHostilityIntel;
import com.fs.starfarer.api.impl.campaign.intel.FactionHostilityManager;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.impl.campaign.intel.deciv.DecivTracker;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.EventFactor;
import com.fs.starfarer.api.impl.campaign.missions.DelayedFleetEncounter;
import com.fs.starfarer.api.impl.campaign.missions.askonia.SDSevenSons;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers.FleetQuality;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers.FleetSize;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers.OfficerNum;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers.OfficerQuality;
import com.fs.starfarer.api.impl.campaign.missions.hub.MissionTrigger;
import com.fs.starfarer.api.impl.campaign.missions.hub.TriggerFleetAssignmentAI;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;
import com.fs.starfarer.api.impl.campaign.rulecmd.missions.Commission;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI.TooltipCreator;
import com.fs.starfarer.api.util.DelayedActionScript;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTracker;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

/**
 * At most one instance is live at a time. get() finds it through the sector memory entry that the
 * constructor writes and notifyEnded removes. It also implements the fleet listener interface, but
 * both listener callbacks leave state unchanged.
 */
public class SDResolution extends BaseEventIntel implements FleetEventListener {
	
	/**
	 * The two outcomes that advanceImpl can hand to endStandoffInAskonia. Later,
	 * endStandoffInAskonia compares against them to pick the market and relation results.
	 */
	public static enum StandoffWinner {
		HECTOR,
		ACHILLES,
	}
	
	/**
	 * Stage ids for the progress bar, in rising threshold order: HECTOR at 0, ACHILLES_ATTACK at
	 * 40, HECTOR_ATTACK at 160 and ACHILLES at 200. The two end stages are win states. The two
	 * middle stages mark where a last-ditch attack can start.
	 */
	public static enum Stage {
		HECTOR,
		ACHILLES_ATTACK,
		HECTOR_ATTACK,
		ACHILLES,
	}
	
	public static float PERSONAL_FLEET_DEFEAT_TIMEOUT = 30f;
	
	/**
	 * These thresholds are compared against progress in setProgress and advanceImpl, and ACHILLES
	 * also serves as maxProgress. Progress starts at 200 / 2 = 100. Moving down toward 0 favours
	 * Hector, and moving up toward 200 favours Achilles.
	 */
	public static int ACHILLES = 200;
	public static int HECTOR_ATTACK = 160;
	public static int ACHILLES_ATTACK = 40;
	public static int HECTOR = 0;
	
	/**
	 * Sector memory key that holds the live instance. The constructor sets it before setup runs,
	 * and notifyEnded unsets it, so get() is non-null only while the event exists.
	 */
	public static String KEY = "$sdr_ref";
	
	public static Logger log = Logger.getLogger(SDResolution.class);
	
	/**
	 * Reads the sector flag that endStandoffInAskonia sets to true. It remains false both before
	 * the standoff starts and while it is running.
	 */
	public static boolean isAskoniaStandoffCompleted() {
		return Global.getSector().getMemoryWithoutUpdate().getBoolean("$askoniaStandoffCompleted");
	}
	
	/**
	 * Reports true only while an instance is registered under KEY. Because notifyEnded clears KEY,
	 * the result turns false once the event has fully ended, even though the completed flag is
	 * then set.
	 */
	public static boolean isAskoniaStandoffInProgress() {
		if (get() != null) return true;
		return false;
	}
	
	/**
	 * Used by callers that want to add a factor whether or not the event exists yet. A missing
	 * instance is created silently, with no text panel and no intel notification. The constructor
	 * stores itself under KEY, so the second get() finds it and the factor is added to it.
	 */
	public static void addFactorCreateIfNecessary(EventFactor factor, InteractionDialogAPI dialog) {
		if (get() == null) {
			new SDResolution(null, false);
		}
		if (get() != null) {
			get().addFactor(factor, dialog);
		}
	}
	
	/**
	 * Returns null when no standoff event is registered, so every caller either null-checks the
	 * result or runs only while the event is known to be live.
	 */
	public static SDResolution get() {
		return (SDResolution) Global.getSector().getMemoryWithoutUpdate().get(KEY);
	}
	
	/**
	 * Timed entries keyed by string. advanceImpl advances them by elapsed days each tick, so every
	 * entry expires once its timeout in days has passed.
	 */
	protected TimeoutTracker<String> personalFleetDefeats = new TimeoutTracker<String>();
	/**
	 * Set by achillesArrivedAtVolturn. Until it is true, advanceImpl never starts a last-ditch
	 * attack, however far progress has moved.
	 */
	protected boolean achillesArrived = false;
	
	/**
	 * Latches after the first last-ditch attack, so at most one attack ever fires. The Moroz
	 * arrival script also reads it to decide whether to join the assault or hold near volturn.
	 */
	protected boolean didLastDitchAttack = false;

	/**
	 * Makes advanceImpl check only once per instance for a fuel shortage event. The flag is a
	 * field, so it persists with the save and the check is not repeated after loading.
	 */
	protected boolean triedAddingFuelShortage = false;
	
	/**
	 * The order matters. KEY is written first so that get() already returns this instance during
	 * setup and registration. Passing !withIntelNotification to addIntel suppresses the popup when
	 * the caller asks for no notification, as addFactorCreateIfNecessary does.
	 */
	public SDResolution(TextPanelAPI text, boolean withIntelNotification) {
		Global.getSector().getMemoryWithoutUpdate().set(KEY, this);
		setup();
		Global.getSector().getIntelManager().addIntel(this, !withIntelNotification, text);
	}
	
	/**
	 * Runs on deserialization. A save whose stage list lacks the ACHILLES_ATTACK stage gets a full
	 * setup(), which also clears all factors, re-adds the starting factor and resets progress to
	 * 100. Saves that already hold the attack stages keep their state untouched.
	 */
	protected Object readResolve() {
		// redo setup if the attack stages are missing
		boolean recreate = true;
		for (EventStageData curr : stages) {
			if (curr.id == Stage.ACHILLES_ATTACK) {
				recreate = false;
				break;
			}
		}
		if (recreate) {
			setup();
		}
		return this;
	}
	
	/**
	 * Rebuilds the event from scratch: it clears factors and stages, sets max progress to 200, and
	 * adds four stages at 0, 40, 160 and 200. The end stages get large icons and the attack stages
	 * medium ones.
	 */
	protected void setup() {
		factors.clear();
		stages.clear();
		
		setMaxProgress(ACHILLES);
		addStage(Stage.HECTOR, HECTOR, StageIconSize.LARGE);
		addStage(Stage.ACHILLES_ATTACK, ACHILLES_ATTACK, StageIconSize.MEDIUM);
		addStage(Stage.HECTOR_ATTACK, HECTOR_ATTACK, StageIconSize.MEDIUM);
		addStage(Stage.ACHILLES, ACHILLES, StageIconSize.LARGE);
		
		// The HECTOR stage sits at 0 and so is the "first" stage, and it is forced to show its
		// icon anyway. Each stage has sendIntelUpdateOnReaching turned off, because advanceImpl
		// sends the stage updates by hand when it acts on a threshold.
		getDataFor(Stage.HECTOR).showIconIfFirstStage = true;
		getDataFor(Stage.HECTOR).keepIconBrightWhenLaterStageReached = true;
		getDataFor(Stage.HECTOR).alwaysShowIconAtFullBrightness = true;
		getDataFor(Stage.HECTOR).sendIntelUpdateOnReaching = false;

		getDataFor(Stage.ACHILLES).keepIconBrightWhenLaterStageReached = true;
		getDataFor(Stage.ACHILLES).alwaysShowIconAtFullBrightness = true;
		getDataFor(Stage.ACHILLES).sendIntelUpdateOnReaching = false;

		getDataFor(Stage.ACHILLES_ATTACK).keepIconBrightWhenLaterStageReached = true;
		getDataFor(Stage.ACHILLES_ATTACK).alwaysShowIconAtFullBrightness = true;
		getDataFor(Stage.ACHILLES_ATTACK).sendIntelUpdateOnReaching = false;

		getDataFor(Stage.HECTOR_ATTACK).keepIconBrightWhenLaterStageReached = true;
		getDataFor(Stage.HECTOR_ATTACK).alwaysShowIconAtFullBrightness = true;
		getDataFor(Stage.HECTOR_ATTACK).sendIntelUpdateOnReaching = false;
		
		// The event opens with this one factor in place. Any factor that existed before a rebuild
		// was dropped by factors.clear() above.
		addFactor(new SDRMacarioFactor());
		
		// Puts progress at the midpoint, 200 / 2 = 100. This passes through the overridden
		// setProgress, but 100 is neither at or below 0 nor at or above 200, so neither win flag
		// is set by this call.
		setProgress(maxProgress / 2);
		
		// The win latches are reset explicitly, so a rebuild from readResolve cannot carry over a
		// win reached before the rebuild.
		hectorWinReached = false;
		achillesWinReached = false;
	}

	public boolean isAchillesArrived() {
		return achillesArrived;
	}

	/**
	 * Called only through achillesArrivedAtVolturn in this class. Setting it to true arms the
	 * last-ditch attack check in advanceImpl.
	 */
	public void setAchillesArrived(boolean achillesArrived) {
		this.achillesArrived = achillesArrived;
	}

	/**
	 * Returns false unconditionally, so any caller that checks it treats personal fleet respawns
	 * as disallowed while this event exists.
	 */
	public boolean allowPersonalFleetRewpawns() {
		return false;
	}


	protected void notifyEnding() {
		super.notifyEnding();
	}

	/**
	 * Unsetting KEY after the base cleanup makes get() return null. isAskoniaStandoffInProgress
	 * then reports false, and addFactorCreateIfNecessary would create a new instance.
	 */
	protected void notifyEnded() {
		super.notifyEnded();
		Global.getSector().getMemoryWithoutUpdate().unset(KEY);
	}
	
	/**
	 * Factor bullets take priority. If the base helper added one, it returns true and nothing else
	 * is written. Otherwise a stage-change update adds one line naming the stage just reached, and
	 * any other update adds nothing.
	 */
	@Override
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode, boolean isUpdate,
			Color tc, float initPad) {

		if (addEventFactorBulletPoints(info, mode, isUpdate, tc, initPad)) return;
		
		Color h = Misc.getHighlightColor();
		if (isUpdate && getListInfoParam() instanceof EventStageData) {
			EventStageData esd = (EventStageData) getListInfoParam();
			if (esd.id == Stage.HECTOR) {
				info.addPara("Hector Andrada declares victory", tc, initPad);
			} else if (esd.id == Stage.ACHILLES) {
				info.addPara("Achilles Andrada declares victory", tc, initPad);
			} else if (esd.id == Stage.ACHILLES_ATTACK) {
				info.addPara("The forces of Achilles launch a last-ditch attack", tc, initPad);
			} else if (esd.id == Stage.HECTOR_ATTACK) {
				info.addPara("Hector's forces launch a last-ditch attack", tc, initPad);
			}
			return;
		}
	}
	
	
	@Override
	public float getImageSizeForStageDesc(Object stageId) {
		return super.getImageSizeForStageDesc(stageId);
	}

	@Override
	public float getImageIndentForStageDesc(Object stageId) {
		return super.getImageIndentForStageDesc(stageId);
	}

	/**
	 * Text is added only for the stage that is both active and the last one reached. Earlier
	 * stages and unknown stage ids add nothing.
	 */
	@Override
	public void addStageDescriptionText(TooltipMakerAPI info, float width, Object stageId) {
		float opad = 10f;
		float small = 0f;
		Color h = Misc.getHighlightColor();
		
		EventStageData stage = getDataFor(stageId);
		if (stage == null) return;
		
		if (isStageActiveAndLast(stageId)) {
			addStageDesc(info, stageId, small, false);
		}
	}
	
	/**
	 * Writes the same single paragraph whatever stageId or forTooltip is passed in. initPad is
	 * used as the paragraph's top padding.
	 */
	public void addStageDesc(TooltipMakerAPI info, Object stageId, float initPad, boolean forTooltip) {
		float opad = 10f;
		Color h = Misc.getHighlightColor();
		
		info.addPara(
				"决定 Hector 还是 Achilles——抑或他们残存的派系——" +
				"最终赢得 Askonia 星系的控制权。",
				initPad);
	}
	
	/**
	 * Builds the tooltip lazily. The stage data is looked up once, and an unknown id yields no
	 * tooltip at all. For known stages the tooltip shows a title and a paragraph chosen by the
	 * stage id, followed by the stage's progress requirement.
	 */
	@Override
	public TooltipCreator getStageTooltipImpl(final Object stageId) {
		final EventStageData esd = getDataFor(stageId);
		if (esd == null) return null;
		return new BaseFactorTooltip() {
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				float opad = 10f;
				if (esd.id == Stage.HECTOR) {
					tooltip.addTitle("Hector 获胜");
					tooltip.addPara("Hector Andrada 力图确立自己作为 Philip Andrada 继承人的合法性。" +
							"他得到专制派的支持：他们主张维护最高元首绝对而无限制的权力，" +
							"以及他进行征服的权利。", opad);
				} else if (esd.id == Stage.ACHILLES) {
					tooltip.addTitle("Achilles 获胜");
					tooltip.addPara("Achilles 力图确立自己作为 Philip Andrada 继承人的合法性。" +
							"他得到改革派的支持：他们主张革除辛达强权僵化的等级体制，" +
							"同时与外部势力结盟。", opad);
				} else if (esd.id == Stage.ACHILLES_ATTACK) {
					tooltip.addTitle("Impending Defeat of Achilles");
					tooltip.addPara("大势将去之际，Achilles 的部队将发动孤注一掷的最后攻势，一劳永逸地决出胜负。", opad);
				} else if (esd.id == Stage.HECTOR_ATTACK) {
					tooltip.addTitle("Impending Defeat of Hector");
					tooltip.addPara("大势将去之际，Hector 的部队将发动孤注一掷的最后攻势，一劳永逸地决出胜负。", opad);
				}
				esd.addProgressReq(tooltip, opad);
			}
		};
	}

	@Override
	public String getIcon() {
		return Global.getSettings().getSpriteName("events", "sd_resolution");
	}
	

	/**
	 * If the person is not yet registered, SDSevenSons.addLargeSons() is called and the lookup
	 * runs again. getAchilles below follows the same pattern. getStageIconImpl relies on this so
	 * that it can read a portrait sprite.
	 */
	public PersonAPI getHector() {
		PersonAPI person = People.getPerson(People.HECTOR);
		if (person == null) {
			SDSevenSons.addLargeSons();
			person = People.getPerson(People.HECTOR);
		}
		return person;
	}
	public PersonAPI getAchilles() {
		PersonAPI person = People.getPerson(People.ACHILLES);
		if (person == null) {
			SDSevenSons.addLargeSons();
			person = People.getPerson(People.ACHILLES);
		}
		return person;
	}
	

	/**
	 * Every stage uses the same override image, whatever id is passed in.
	 */
	public String getImageOverrideForStage(Object stageId) {
		return Global.getSettings().getSpriteName("events", "sd_resolution_stage");
	}

	
	/**
	 * The two win stages show the claimants' portraits, obtained through the lazy getters above.
	 * The two attack stages show their own sprites. Any other known id falls back to the event
	 * icon, and an unknown id returns null.
	 */
	@Override
	protected String getStageIconImpl(Object stageId) {
		EventStageData esd = getDataFor(stageId);
		if (esd == null) return null;
		
		if (esd.id == Stage.HECTOR) {
			return getHector().getPortraitSprite();
		}
		if (esd.id == Stage.ACHILLES) {
			return getAchilles().getPortraitSprite();
		}
		if (esd.id == Stage.ACHILLES_ATTACK) {
			return Global.getSettings().getSpriteName("events", "sd_resolution_imminent_attack_achilles");
		}
		if (esd.id == Stage.HECTOR_ATTACK) {
			return Global.getSettings().getSpriteName("events", "sd_resolution_imminent_attack_hector");
		}
		
		return Global.getSettings().getSpriteName("events", "sd_resolution");
	}

	@Override
	public float getBarWidth() {
		return 700;
	}

	@Override
	public float getBarXOffset() {
		return 9;
	}

	/**
	 * Takes the Diktat faction's UI colour and blends it 25% toward black. For example, a channel
	 * value of 200 becomes 200 × 0.75 = 150.
	 */
	public Color getBarColor() {
		Color color = Global.getSector().getFaction(Factions.DIKTAT).getBaseUIColor();
		color = Misc.interpolateColor(color, Color.black, 0.25f);
		return color;
	}
	public Color getBarProgressIndicatorColor() {
		return super.getBarProgressIndicatorColor();
	}
	
	protected int getStageImportance(Object stageId) {
		return super.getStageImportance(stageId);
	}

	protected String getName() {
		return "Sindrian Diktat Civil War";
	}
	
	
	public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, FleetDespawnReason reason, Object param) {
	}

	public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
		if (!isEnded() && !isEnding()) return;
	}

	/**
	 * Adds the story tag and the Diktat faction id to the base tags, so the intel appears under
	 * both filters on the intel screen.
	 */
	@Override
	public Set<String> getIntelTags(SectorMapAPI map) {
		Set<String> tags = super.getIntelTags(map);
		tags.add(Tags.INTEL_STORY);
		tags.add(Factions.DIKTAT);
		return tags;
	}
	
	/**
	 * Opts the event into monthly factor handling by the base event class.
	 */
	@Override
	public boolean withMonthlyFactors() {
		return true;
	}

	@Override
	protected String getSoundForStageReachedUpdate(Object stageId) {
		return super.getSoundForStageReachedUpdate(stageId);
	}

	/**
	 * Returns null so that adding or replacing a one-time factor plays no sound.
	 */
	@Override
	protected String getSoundForOneTimeFactorUpdate(EventFactor factor) {
		return null;
	}

	
	/**
	 * These latches are set by setProgress and cleared only in setup. advanceImpl therefore still
	 * sees a win even if progress moves back off the extreme before the next tick.
	 */
	protected boolean hectorWinReached = false;
	protected boolean achillesWinReached = false;
	/**
	 * Latches a win before the base class stores the value. For example, setProgress(-10) sets
	 * hectorWinReached, because -10 ≤ 0, and setProgress(230) sets achillesWinReached. Both calls
	 * then forward the same value to super.setProgress.
	 */
	public void setProgress(int progress) {
		if (progress <= HECTOR) {
			hectorWinReached = true;
		}
		if (progress >= ACHILLES) {
			achillesWinReached = true;
		}
		super.setProgress(progress);
	}


	/**
	 * Runs every campaign tick while the event is active. Win handling is checked before the
	 * last-ditch attack check, so a tick that reaches an extreme ends the event and never starts
	 * an attack.
	 */
	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		
		// Instances created through addFactorCreateIfNecessary do not create the fuel shortage
		// event themselves, so one is made here if none exists. The flag is set whether or not one
		// was created, so the lookup runs only on the first tick.
		if (!triedAddingFuelShortage) {
			if (SDFuelShortage.get() == null) {
				new SDFuelShortage();
			}
			triedAddingFuelShortage = true;
		}
		
		// amount is elapsed campaign time that the clock converts to days, so the timeout entries
		// count down in days.
		float days = Global.getSector().getClock().convertToDays(amount);
		personalFleetDefeats.advance(days);
		
		// When both latches are set, Achilles wins, because the ternary picks HECTOR only when
		// achillesWinReached is false. endImmediately is called before the cleanup, so the event
		// is already ending while endStandoffInAskonia reshapes the sector.
		if (hectorWinReached || achillesWinReached) {
			endImmediately();
			StandoffWinner winner = !achillesWinReached ? 
					StandoffWinner.HECTOR : StandoffWinner.ACHILLES;
			endStandoffInAskonia(winner);
			
			if (winner == StandoffWinner.HECTOR) {
				// The stage update is sent by hand, since setup turned off automatic updates on
				// reaching a stage. The sector flag records the winner for rules and dialog
				// elsewhere. endStandoffInAskonia records its own flags separately.
				sendUpdateIfPlayerHasIntel(getDataFor(Stage.HECTOR), getTextPanelForStageChange());
				Global.getSector().getMemoryWithoutUpdate().set("$sdse_hectorWon", true);
			} else {
				sendUpdateIfPlayerHasIntel(getDataFor(Stage.ACHILLES), getTextPanelForStageChange());
				Global.getSector().getMemoryWithoutUpdate().set("$sdse_achillesWon", true);
			}
			
		} else if (!didLastDitchAttack && achillesArrived) {
			if (progress <= ACHILLES_ATTACK) {
				doLastDitchAttackAchilles();
				sendUpdateIfPlayerHasIntel(getDataFor(Stage.ACHILLES_ATTACK), getTextPanelForStageChange());
				didLastDitchAttack = true;
			} else if (progress >= HECTOR_ATTACK) {
				doLastDitchAttackHector();
				sendUpdateIfPlayerHasIntel(getDataFor(Stage.HECTOR_ATTACK), getTextPanelForStageChange());
				didLastDitchAttack = true;
			}
		}
	}

	/**
	 * Left empty. Stage effects are handled in advanceImpl by comparing progress directly, not
	 * through this callback.
	 */
	@Override
	protected void notifyStageReached(EventStageData stage) {
	}

	/**
	 * Requires every one of the nine involved markets to exist and to lack the decivilized
	 * condition. A single missing or decivilized market blocks the start.
	 */
	public static boolean canBeginStandoffInAskonia() {
		// every involved market has to exist and still be civilized
		for (String mid : INVOLVED_MARKETS) {
			MarketAPI market = Global.getSector().getEconomy().getMarket(mid);
			if (market == null || market.hasCondition(Conditions.DECIVILIZED)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * A LinkedHashSet keeps insertion order, so marking and unmarking story-critical status visits
	 * the markets in the order listed here.
	 */
	public static LinkedHashSet<String> INVOLVED_MARKETS = new LinkedHashSet<String>();
	static {
		INVOLVED_MARKETS.add("yesod");
		INVOLVED_MARKETS.add("orthrus");
		INVOLVED_MARKETS.add("nomios");
		INVOLVED_MARKETS.add("qaras");
		INVOLVED_MARKETS.add("sindria");
		INVOLVED_MARKETS.add("volturn");
		INVOLVED_MARKETS.add("umbra");
		INVOLVED_MARKETS.add("nortia");
		INVOLVED_MARKETS.add("cruor");
	}
	
	/**
	 * The same id is used to add and later remove the sindria combat fleet spawn multiplier, and
	 * to mark and unmark the involved markets as story-critical. Changing either value would leave
	 * the earlier modifier or marking in place when the ending runs.
	 */
	public static String MODIFIER_ID = "SDResolution";
	public static String STORY_CRITICAL_ID = "SDResolution";
	/**
	 * Returns false without changing anything if canBeginStandoffInAskonia fails. Otherwise it
	 * sets the standoff flag, creates the devastation, resolution and fuel shortage events, and
	 * continues with the fleet and relation setup, returning true at the end.
	 */
	public static boolean beginStandoffInAskonia(TextPanelAPI textPanel, boolean withIntel) {
		
		if (!canBeginStandoffInAskonia()) return false;
		Global.getSector().getMemoryWithoutUpdate().set("$askoniaStandoff", true);
		
		// Only the resolution event is created with a player notification. The devastation event
		// is passed false, and the fuel shortage event takes no arguments.
		new SDDevastation(textPanel, false);
		new SDResolution(textPanel, true);
		new SDFuelShortage();
		
		for (String mid : INVOLVED_MARKETS) {
			Misc.makeStoryCritical(mid, STORY_CRITICAL_ID);
		}
		
		// Both personal fleets are topped up before the standoff. If either is below 65% of its
		// original fleet points, it is despawned and respawned at full strength; see
		// strengthenAndGetPersonalFleet.
		CampaignFleetAPI hyder = strengthenAndGetPersonalFleet(PersonalFleetOxanaHyder.class, true);
		CampaignFleetAPI caden = strengthenAndGetPersonalFleet(PersonalFleetHoracioCaden.class, true);
		
		MarketAPI volturn = Global.getSector().getEconomy().getMarket("volturn");
		MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
		
		StarSystemAPI askonia = sindria.getStarSystem();
		
		if (hyder == null || caden == null || sindria == null || volturn == null || askonia == null) return false;
		
		// A multiplier of 0 on the combat fleet spawn rate stops sindria from spawning more combat
		// fleets for the rest of the standoff. endStandoffInAskonia removes it again by
		// MODIFIER_ID.
		sindria.getStats().getDynamic().getStat(Stats.COMBAT_FLEET_SPAWN_RATE_MULT).modifyMult(MODIFIER_ID, 0f);
		// Suspends the system's military response for the whole standoff. The flag is cleared in
		// endStandoffInAskonia.
		askonia.getMemoryWithoutUpdate().set("$suspendMilitaryResponse", true);

		// Spawns five Diktat patrols at sindria's primary entity: i = 0, 1 and 2 are HEAVY, and i
		// = 3 and 4 are COMBAT. They are placed into the system's fleet list so that the leash
		// pass below picks them up.
		for (int i = 0; i < 5; i++) {
			PatrolType type = PatrolType.HEAVY;
			if (i >= 3) {
				type = PatrolType.COMBAT;
			}
			CampaignFleetAPI fleet = MilitaryBase.createPatrol(type, 0f, Factions.DIKTAT, 
											   null, null, askonia.getLocation(), null);
			fleet.setLocation(sindria.getPrimaryEntity().getLocation().x, 
							  sindria.getPrimaryEntity().getLocation().y);
			askonia.addEntity(fleet);
		}
		
		// Three patrols are generated from the lions_guard faction for their ship mix and then
		// reassigned to the Diktat faction, so they fight on Hector's side. Each capital gets its
		// own variant copy marked as a refit with autofit disabled, so its loadout stays fixed.
		for (int i = 0; i < 3; i++) {
			PatrolType type = PatrolType.HEAVY;
			if (i >= 3) {
				type = PatrolType.COMBAT;
			}
			CampaignFleetAPI fleet = MilitaryBase.createPatrol(type, 0f, "lions_guard", 
							   null, null, askonia.getLocation(), null);
			fleet.setLocation(sindria.getPrimaryEntity().getLocation().x, 
					  		  sindria.getPrimaryEntity().getLocation().y);
			fleet.setFaction(Factions.DIKTAT);
			for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
				if (member.isCapital()) {
					// The variant is cloned before it is tagged, so the tags land on this member's
					// own copy and not on a variant that other ships may share.
					member.setVariant(member.getVariant().clone(), false, false);
					member.getVariant().setSource(VariantSource.REFIT);
					member.getVariant().addTag(Tags.NO_AUTOFIT);
					member.getVariant().addTag("consistent_weapon_drops");
				}
			}
			askonia.addEntity(fleet);
		}
		
		
		// Every Diktat patrol or war fleet in the system, including the eight just spawned, loses
		// its patrol and trigger AIs and its assignments, and is leashed to sindria. Clearing the
		// old AIs first stops them from issuing orders that compete with the leash.
		for (CampaignFleetAPI curr : askonia.getFleets()) {
			if (!curr.getFaction().getId().equals(Factions.DIKTAT)) continue;
			if (Misc.isPatrol(curr) || Misc.isWarFleet(curr)) {
				curr.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
				curr.removeScriptsOfClass(PatrolAssignmentAIV4.class);
				curr.removeScriptsOfClass(TriggerFleetAssignmentAI.class);
				curr.clearAssignments();
				curr.addScript(new LeashAssignmentAI(curr, askonia, sindria.getPrimaryEntity(), null));
			}
		}
		
		
		FactionAPI diktat = Global.getSector().getFaction(Factions.DIKTAT);
		// Diktat is excluded from new faction hostilities, and each active hostility involving it
		// is ended. endStandoffInAskonia lifts the exclusion through a 30-day delayed script.
		FactionHostilityManager.getInstance().setExcluded(Factions.DIKTAT, true);
		for (FactionHostilityIntel intel : FactionHostilityManager.getInstance().
												getHostilitiesInvolving(diktat)) {
			if (!intel.isEnded() && !intel.isEnding()) {
				intel.endHostilties();
			}
		}
		
		// The reformer faction becomes visible in the intel tab. Its relations with Tri-Tachyon
		// and the Persean League are set as mirror images of Diktat's: Diktat gets +0.25 and
		// -0.25, and the reformers get -0.25 and +0.25.
		FactionAPI reformers = Global.getSector().getFaction("diktat_achilles");
		reformers.setShowInIntelTab(true);
		
		diktat.setRelationship(Factions.TRITACHYON, 0.25f);
		diktat.setRelationship(Factions.PERSEAN, -0.25f);
		
		reformers.setRelationship(Factions.TRITACHYON, -0.25f);
		reformers.setRelationship(Factions.PERSEAN, 0.25f);
		reformers.setRelationship(Factions.PIRATES, -0.5f);
		reformers.setRelationship(Factions.LUDDIC_PATH, -0.5f);
		
		// The player's standing with the reformers follows earlier choices. Being pro-Achilles
		// gives 0.25, or 0.35 with the ceremony invite accepted. The pro-Hector check runs second,
		// so if both flags are set the result is -0.5.
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proAchilles")) {
			if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_acceptedAchillesCeremonyInvite")) {
				reformers.setRelationship(Factions.PLAYER, 0.35f);
			} else {
				reformers.setRelationship(Factions.PLAYER, 0.25f);
			}
		}
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proHector")) {
			reformers.setRelationship(Factions.PLAYER, -0.5f);
		}
		
		// The Hector fleet is created before Achilles' forces are dispatched.
		AchillesForces.createHectorFleet();
		
		sendAchillesForces();
		
		// The rogue flag is checked first, so it wins if both flags are set. When neither flag is
		// set, no Moroz fleet is spawned.
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_maeusWillFightDolosRogue")) {
			spawnMorozFleet(true);
		} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_maeusWillHelpFight")) {
			spawnMorozFleet(false);
		}
		
		return true;
	}
	
	
	public static void sendAchillesForces() {
		AchillesForces.create();
	}
	
	/**
	 * Handles Achilles reaching volturn. It arms the last-ditch attack through the event flag if
	 * the event exists, hands volturn to the reformers with a new medium-importance admin and a
	 * minimum unrest of 2, and claims the navigation objective. It then leashes reformer fleets to
	 * volturn and sets Diktat and the reformers to full hostility at -1.
	 */
	public static void achillesArrivedAtVolturn() {
		if (get() != null) {
			get().setAchillesArrived(true);
		}
		
		MarketAPI yesod = Global.getSector().getEconomy().getMarket("yesod");
		MarketAPI volturn = Global.getSector().getEconomy().getMarket("volturn");
		MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
		MarketAPI nortia = Global.getSector().getEconomy().getMarket("nortia");
		
		StarSystemAPI askonia = volturn.getStarSystem();
		
		askonia.getMemoryWithoutUpdate().set("$suspendMilitaryResponse", true);
		
		changeFaction(volturn, "diktat_achilles", createRandomAdmin("diktat_achilles", 
																	PersonImportance.MEDIUM), 2);
		
		// Objectives are matched by a lowercase name containing "navigation", and only the first
		// match changes owner.
		for (SectorEntityToken obj : askonia.getEntitiesWithTag(Tags.OBJECTIVE)) {
			if (obj.getName().toLowerCase().contains("navigation")) {
				obj.setFaction("diktat_achilles");
				break;
			}
		}
		
		// Fleets that already carry a leash script are skipped, so repeated calls never stack a
		// second leash on the same fleet.
		for (CampaignFleetAPI fleet : askonia.getFleets()) {
			if (fleet.getFaction().getId().equals("diktat_achilles") && 
					!fleet.hasScriptOfClass(LeashAssignmentAI.class)) {
				fleet.addScript(new LeashAssignmentAI(fleet, askonia, volturn.getPrimaryEntity(), null));
			}
		}
		
		FactionAPI diktat = Global.getSector().getFaction(Factions.DIKTAT);
		diktat.setRelationship("diktat_achilles", -1f);
	}
	
	
	/**
	 * Picks DIKTAT fleets that defect and sends them toward nortia. Each non-Lion's Guard patrol
	 * defects with chance 0.3, or 0.5 once the Hyder fleet has decided to back Achilles. The Hyder
	 * fleet, if it exists, goes along unless it decided to back Hector.
	 */
	public static void triggerHyderChangesSides() {
		MarketAPI volturn = Global.getSector().getEconomy().getMarket("volturn");
		MarketAPI nortia = Global.getSector().getEconomy().getMarket("nortia");
		MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
		StarSystemAPI askonia = volturn.getStarSystem();
		
		// Base defection chance per eligible patrol. It rises to 0.5 when the flag is set, so with
		// four eligible patrols about 1.2 or 2 defectors are expected on average.
		float switchSidesChance = 0.3f;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hyderDecidedToBackAchilles")) {
			switchSidesChance = 0.5f;
		}
		
		Set<CampaignFleetAPI> changingSides = new LinkedHashSet<CampaignFleetAPI>();
		
		CampaignFleetAPI hyder = strengthenAndGetPersonalFleet(PersonalFleetOxanaHyder.class, false);
		// The name is captured now for the pledge message. If the Hyder fleet no longer exists,
		// the script's configured fleet name is used instead.
		final String hyderFleetName = hyder != null ? hyder.getName() : PersonalFleetScript.getScript(PersonalFleetOxanaHyder.class).getFleetName();
		if (hyder != null && !Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hyderDecidedToBackHector")) {
			changingSides.add(hyder);
		}
		// The second check makes sure at least one patrol defects when the Hyder fleet is not in
		// the set. The first eligible patrol that finds the set still empty after its own roll is
		// added anyway. When the Hyder fleet was added, the set already has one entry, so the
		// check never triggers.
		for (CampaignFleetAPI fleet : askonia.getFleets()) {
			if (!fleet.getFaction().getId().equals(Factions.DIKTAT)) continue;
			
			// Lion's Guard fleets are recognised by a case-insensitive name match and are never
			// picked to change sides.
			boolean lg = fleet.getName().toLowerCase().contains("lion's guard");
			
			if (fleet != hyder && Misc.isPatrol(fleet) && !lg && (float) Math.random() < switchSidesChance) {
				changingSides.add(fleet);
			}
			
			if (changingSides.size() == 0 && fleet != hyder && Misc.isPatrol(fleet) && !lg) {
				changingSides.add(fleet);
			}
		}
		
		// Each defector drops its current orders and leash. The memory flags make it ignore other
		// fleets and be ignored by them, so it travels unmolested. It then heads to nortia under
		// the cover text, with a 10000-day limit so the trip does not time out first.
		for (final CampaignFleetAPI fleet : changingSides) {
			fleet.clearAssignments();
			fleet.removeScriptsOfClass(LeashAssignmentAI.class);
			fleet.getMemoryWithoutUpdate().set("$sdrChangingSides", true);
			fleet.getMemoryWithoutUpdate().set("$core_fleetBusy", true);
			fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
			fleet.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets", true);
			fleet.addAssignment(FleetAssignment.GO_TO_LOCATION, nortia.getPrimaryEntity(),
					10000f, "conducting training exercise", new Script() {
						// One script object per fleet runs when that fleet's assignment finishes.
						// Each script walks the whole shared changingSides set, so the first fleet
						// to arrive flips every defector. Later arrivals stop at the faction
						// check, since by then they are no longer Diktat. The script also does
						// nothing once the standoff has completed.
						public void run() {
							if (isAskoniaStandoffCompleted()) return;
							if (!fleet.getFaction().getId().equals(Factions.DIKTAT)) return;
							
							// The arrest branch runs at most once, guarded by its own done flag.
							// It posts a message with Hyder's portrait if the person exists,
							// replaces the Hyder factor on the event, and swaps the Hyder fleet's
							// commander. removeFleetCommander returns at once if that fleet is
							// null.
							if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_macarioArrestHyder") &&
									!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hyderArrestDone")) {
								Global.getSector().getMemoryWithoutUpdate().set("$sdr_hyderArrestDone", true);
								MessageIntel intel = new MessageIntel();
								PersonAPI person = Global.getSector().getImportantPeople().getPerson(People.HYDER);
								if (person != null) {
									intel.addLine(person.getNameString() + " has been arrested and stripped of command at the order of Chief High Inspector-General Dolos Macario", 
											  null, new String [] {person.getNameString()}, person.getFaction().getColor());
									intel.setIcon(person.getPortraitSprite());
								}
								SDResolution sdr = SDResolution.get();
								sdr.addOrReplaceFactor(new SDRHyderFactor(), null);
								removeFleetCommander(hyder);
								Global.getSector().getCampaignUI().addMessage(intel);
							}
							// The pledge branch also runs at most once and is skipped when the
							// arrest flag is set. The message text switches to the failed-arrest
							// wording when that flag is present.
							if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hyderDecidedToBackAchilles") &&
									!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_macarioArrestHyder") &&
									!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hyderToAchillesDone")) {
								Global.getSector().getMemoryWithoutUpdate().set("$sdr_hyderToAchillesDone", true);
								MessageIntel intel = new MessageIntel();
								PersonAPI person = Global.getSector().getImportantPeople().getPerson(People.HYDER);
								if (person != null) {
									String _intelText = person.getNameString() + " has pledged the " + 
											hyderFleetName + " to the cause of Achilles Andrada";
									if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_macarioArrestHyderFail")) {
										_intelText = person.getNameString() + " thwarted an arrest attempt by INTSEC then pledged the " + 
											hyderFleetName + " to the cause of Achilles Andrada";
									}
									intel.addLine(_intelText, 
											  null, new String [] {person.getNameString()}, person.getFaction().getColor());
									intel.setIcon(person.getPortraitSprite());
								}
								SDResolution sdr = SDResolution.get();
								sdr.addOrReplaceFactor(new SDRHyderFactor(), null);
								Global.getSector().getCampaignUI().addMessage(intel);
							}
							
							// Each defector's temporary flags are removed before the faction
							// change, so the fleets stop ignoring and being ignored by others.
							for (CampaignFleetAPI changingFleet : changingSides) {
								changingFleet.getMemoryWithoutUpdate().unset("$sdrChangingSides");
								changingFleet.getMemoryWithoutUpdate().unset("$cfai_ignoreOtherFleets");
								changingFleet.getMemoryWithoutUpdate().unset("$cfai_ignoredByOtherFleets");
								if (changingFleet == hyder && 
										Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hyderDecidedToBackAchiiles") &&
										!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_macarioArrestHyder")) {
									changingFleet.getMemoryWithoutUpdate().unset("$core_fleetBusy");
									changingFleet.addScript(new LeashAssignmentAI(changingFleet, askonia, sindria.getPrimaryEntity(), null));
								} else {
									changingFleet.getMemoryWithoutUpdate().unset("$sdrChangingSides");
									changingFleet.clearAssignments();
									changingFleet.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
									changingFleet.setFaction("diktat_achilles");
									changingFleet.addScript(new LeashAssignmentAI(changingFleet, 
																askonia, volturn.getPrimaryEntity(), "declaring for Achilles"));
								}
							}
						}
					});
		}
	}
	
	/**
	 * Any fleet still en route to defect is flipped to the reformers first, so it joins the
	 * assault. Then every reformer patrol or war fleet, plus the Moroz fleet, loses its leash,
	 * orbits volturn for 3 days and patrols sindria's system for up to 10000 days. Removing the
	 * leash stops it from pulling the fleets back.
	 */
	public static void doLastDitchAttackAchilles() {
		MarketAPI volturn = Global.getSector().getEconomy().getMarket("volturn");
		MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
		
		StarSystemAPI askonia = sindria.getStarSystem();
		
		CampaignFleetAPI moroz = getMorozFleet();
		
		for (CampaignFleetAPI curr : askonia.getFleets()) {
			if (Misc.isPatrol(curr) || Misc.isWarFleet(curr) || curr == moroz) {
				if (curr.getMemoryWithoutUpdate().getBoolean("$sdrChangingSides")) {
					curr.getMemoryWithoutUpdate().unset("$sdrChangingSides");
					curr.clearAssignments();
					curr.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", false);
					curr.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
					curr.setFaction("diktat_achilles");
				}
				
				if (curr.getFaction().getId().equals("diktat_achilles") || curr == moroz) {
					curr.removeScriptsOfClass(LeashAssignmentAI.class);
					curr.clearAssignments();
					curr.addAssignment(FleetAssignment.ORBIT_PASSIVE, volturn.getPrimaryEntity(), 3f, 
										"making final preparations", null);
					curr.addAssignment(FleetAssignment.PATROL_SYSTEM, sindria.getPrimaryEntity(), 10000f, 
										"attacking " + sindria.getName());
				}
			}
		}
		
	}

	/**
	 * This mirrors the Achilles attack. Pending defectors are flipped to the reformers, which
	 * removes them from the Diktat faction check below. Each remaining Diktat patrol or war fleet
	 * then orbits sindria for 3 days before patrolling volturn for up to 10000 days.
	 */
	public static void doLastDitchAttackHector() {
		MarketAPI volturn = Global.getSector().getEconomy().getMarket("volturn");
		MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
		
		StarSystemAPI askonia = sindria.getStarSystem();
		
		for (CampaignFleetAPI curr : askonia.getFleets()) {
			if (Misc.isPatrol(curr) || Misc.isWarFleet(curr)) {
				if (curr.getMemoryWithoutUpdate().getBoolean("$sdrChangingSides")) {
					curr.getMemoryWithoutUpdate().unset("$sdrChangingSides");
					curr.clearAssignments();
					curr.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", false);
					curr.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
					curr.setFaction("diktat_achilles");
				}
				
				if (curr.getFaction().getId().equals(Factions.DIKTAT)) {
					curr.clearAssignments();
					curr.addAssignment(FleetAssignment.ORBIT_PASSIVE, sindria.getPrimaryEntity(), 3f, 
										"making final preparations", null);
					curr.addAssignment(FleetAssignment.PATROL_SYSTEM, volturn.getPrimaryEntity(), 10000f, 
										"attacking " + volturn.getName());
				}
			}
		}
	}

	/**
	 * Memory key that marks reformer fleets sent back to a Persean League source.
	 * cleanUpFleetsAffectedByPlanetOrFactionDestruction skips any fleet carrying it, so those
	 * return orders are not replaced.
	 */
	public static String REFORMER_FLEET_RETURNING_TO_PL = "$reformerFleetReturningToPL";
	/**
	 * Applies the outcome. It first restores fleets, objectives, relations and flags. It then
	 * computes devastation-based and flag-based scores, and with them reassigns sindria, volturn,
	 * cruor, nortia, umbra and the system objectives. The later market checks read factions set by
	 * earlier steps, for example cruor and nortia reading volturn's new owner, so the step order
	 * must be kept.
	 */
	public static void endStandoffInAskonia(StandoffWinner winner) {
		log.info("SDResolution starting endStandoffInAskonia");
		
		FactionAPI reformers = Global.getSector().getFaction("diktat_achilles");
		reformers.setShowInIntelTab(false);
		
		// The sibling fuel shortage is ended together with the standoff. The devastation event is
		// ended only at the very end, after its last stage has been read.
		SDFuelShortage.end();
		
		// When Achilles wins, Diktat takes over the reformers' relations with Tri-Tachyon, the
		// Persean League, the player and the independents. The reformers' pro-League stance
		// therefore becomes Diktat's.
		if (winner == StandoffWinner.ACHILLES) {
			FactionAPI diktat = Global.getSector().getFaction(Factions.DIKTAT);
			diktat.setRelationship(Factions.TRITACHYON, reformers.getRelationship(Factions.TRITACHYON));
			diktat.setRelationship(Factions.PERSEAN, reformers.getRelationship(Factions.PERSEAN));
			diktat.setRelationship(Factions.PLAYER, reformers.getRelationship(Factions.PLAYER));
			diktat.setRelationship(Factions.INDEPENDENT, reformers.getRelationship(Factions.INDEPENDENT));
		}
		
		// Lifts the story-critical marking placed at the start, using the same id.
		for (String mid : INVOLVED_MARKETS) {
			Misc.makeNonStoryCritical(mid, STORY_CRITICAL_ID);
		}
		
		Global.getSector().getMemoryWithoutUpdate().unset("$askoniaStandoff");
		Global.getSector().getMemoryWithoutUpdate().set("$askoniaStandoffCompleted", true);
		
		MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
		MarketAPI volturn = Global.getSector().getEconomy().getMarket("volturn");
		MarketAPI cruor = Global.getSector().getEconomy().getMarket("cruor");
		MarketAPI nortia = Global.getSector().getEconomy().getMarket("nortia");
		MarketAPI umbra = Global.getSector().getEconomy().getMarket("umbra");
		
		StarSystemAPI askonia = sindria.getStarSystem();
		
		// Undoes the two standoff modifiers by the same ids that beginStandoffInAskonia used.
		sindria.getStats().getDynamic().getStat(Stats.COMBAT_FLEET_SPAWN_RATE_MULT).unmodifyMult(MODIFIER_ID);
		askonia.getMemoryWithoutUpdate().unset("$suspendMilitaryResponse");
		
		
		if (askonia != null) {
			
			// This reads the blow-up flag as it stands on entry, since this call sets
			// "$cadenBlowsUpSindria" only further down. Every reformer fleet reverts to Diktat.
			// Those whose source market is Persean go home as Persean and are marked to be skipped
			// by the cleanup, if Sindria blew up, Hector won, or a 50% roll passes. Otherwise they
			// are re-sourced to sindria.
			boolean sindriaBlowsUp = Global.getSector().getMemoryWithoutUpdate().getBoolean("$cadenBlowsUpSindria"); 
			for (CampaignFleetAPI curr : askonia.getFleets()) {
				if (curr.getFaction().getId().equals("diktat_achilles")) {
					curr.setFaction(Factions.DIKTAT);
					MarketAPI source = Misc.getSourceMarket(curr);
					if (source != null && source.getFactionId().equals(Factions.PERSEAN)) {
						if (sindriaBlowsUp || winner == StandoffWinner.HECTOR || ((float) Math.random() > 0.5f)) {
							curr.setFaction(Factions.PERSEAN);
							Misc.giveStandardReturnToSourceAssignments(curr, true);
							curr.getMemoryWithoutUpdate().set(REFORMER_FLEET_RETURNING_TO_PL, true);
						} else {
							curr.getMemoryWithoutUpdate().set("$sourceMarket", "sindria");
							Misc.giveStandardReturnToSourceAssignments(curr, true);
						}
					}
					
					
				}
				// Any fleet that is Diktat at this point and is a patrol or war fleet gets
				// standard return-to-source orders, replacing its standoff leash or attack orders.
				// This includes fleets that just reverted from the reformers.
				if (curr.getFaction().getId().equals(Factions.DIKTAT) && 
						(Misc.isPatrol(curr) || Misc.isWarFleet(curr))) {
					Misc.giveStandardReturnToSourceAssignments(curr, true);
				}
			}
			
			// Only the first objective still owned by the reformers reverts to Diktat. That
			// matches achillesArrivedAtVolturn, which claims a single navigation objective.
			for (SectorEntityToken obj : askonia.getEntitiesWithTag(Tags.OBJECTIVE)) {
				if (obj.getFaction().getId().equals("diktat_achilles")) {
					obj.setFaction(Factions.DIKTAT);
					break;
				}
			}
			
		}
		
		
		// The Moroz fleet heads home. If Achilles won, it is also made hostile to Diktat with no
		// expiry.
		CampaignFleetAPI moroz = getMorozFleet();
		if (moroz != null) {
			moroz.clearAssignments();
			Misc.giveStandardReturnToSourceAssignments(moroz);
			if (winner == StandoffWinner.ACHILLES) {
				Misc.makeHostileToFaction(moroz, Factions.DIKTAT, false, -1f);
			}
		}
		
		removeFleetCommander(PersonalFleetScript.getFleet(PersonalFleetOxanaHyder.class));
		removeFleetCommander(PersonalFleetScript.getFleet(PersonalFleetHoracioCaden.class));
		
		// Fleets in the system or in hyperspace led by Achilles or Hector get a generated
		// commander and the faction's generic "patrolLarge" fleet name. The hostile-while-off-duty
		// flag is cleared on every fleet in these two lists.
		List<CampaignFleetAPI> fleets = new ArrayList<CampaignFleetAPI>();
		fleets.addAll(askonia.getFleets());
		fleets.addAll(Global.getSector().getHyperspace().getFleets());
		for (CampaignFleetAPI fleet : fleets) {
			fleet.getMemoryWithoutUpdate().unset("$cfai_makeHostileWhileTOff");
			if (fleet.getCommander() != null && fleet.getCommander().getId().equals(People.ACHILLES)) {
				removeFleetCommander(fleet);
				fleet.setNoFactionInName(false);
				fleet.setName(fleet.getFaction().getFleetTypeName("patrolLarge"));
			} else if (fleet.getCommander() != null && fleet.getCommander().getId().equals(People.HECTOR)) {
				removeFleetCommander(fleet);
				fleet.setNoFactionInName(false);
				fleet.setName(fleet.getFaction().getFleetTypeName("patrolLarge"));
			}
		}
		
		// Diktat is made eligible for faction hostilities again only after 30 days, not
		// immediately.
		Global.getSector().addScript(new DelayedActionScript(30f) {
			@Override
			public void doAction() {
				FactionHostilityManager.getInstance().setExcluded(Factions.DIKTAT, false);
			}
		});
		
		// An Achilles win rebrands Diktat with the reformers' logo, crest and description. Diktat
		// learns two weapons with a sell frequency of 5, and every lions_guard hull tagged "LG_bp"
		// is added to Diktat's known ships.
		if (winner == StandoffWinner.ACHILLES) {
			FactionAPI lionsGuard = Global.getSector().getFaction("lions_guard");
			FactionAPI diktat = Global.getSector().getFaction(Factions.DIKTAT);
			FactionAPI diktatAchilles = Global.getSector().getFaction("diktat_achilles");
			diktat.setFactionLogoOverride(diktatAchilles.getLogo());
			diktat.setFactionCrestOverride(diktatAchilles.getCrest());
			diktat.setDescIdOverride("diktat_achilles");
			diktat.addKnownWeapon("gigacannon", false);
			diktat.addKnownWeapon("kineticblaster", false);
			diktat.getModifiedWeaponSellFrequency().put("gigacannon", 5f);
			diktat.getModifiedWeaponSellFrequency().put("kineticblaster", 5f);
			for (String hullId : lionsGuard.getKnownShips()) {
				ShipHullSpecAPI spec = Global.getSettings().getHullSpec(hullId);
				if (spec.hasTag("LG_bp")) {
					diktat.addKnownShip(hullId, true);
				}
			}
		}
		
		// The last active devastation stage is mapped to 0 through 5. If none is active yet, the
		// stage is treated as START, which is 0. The level is stored in sector memory, and most of
		// the market outcomes below branch on it.
		SDDevastation.Stage stage = SDDevastation.Stage.START;
		EventStageData esd = SDDevastation.get().getLastActiveStage(false);
		if (esd != null) {
			stage = (SDDevastation.Stage) esd.id;
		}
		
		int sddStage = 0;
		
		if (stage == SDDevastation.Stage.START) {
			sddStage = 0;
		} else if (stage == SDDevastation.Stage.LEVEL_1) {
			sddStage = 1;
		} else if (stage == SDDevastation.Stage.LEVEL_2) {
			sddStage = 2;
		} else if (stage == SDDevastation.Stage.LEVEL_3) {
			sddStage = 3;
		} else if (stage == SDDevastation.Stage.LEVEL_4) {
			sddStage = 4;
		} else if (stage == SDDevastation.Stage.FINAL) {
			sddStage = 5;
		}
		
		Global.getSector().getMemoryWithoutUpdate().set("$sddDevastationLevel", sddStage);
		
		
		// The player's commission faction id, or null when the player holds no commission. It
		// feeds several influence scores and is the fallback for the chair faction.
		String _playerFactionCommission = Global.getSector().getPlayerMemoryWithoutUpdate().getString("$fcm_faction");
		boolean _sindrianDiktatCollapse = false;
		// Level 5 devastation alone means the Diktat collapses. Further down, a Caden blow-up with
		// Hector winning also sets collapse.
		if (sddStage == 5) {
			_sindrianDiktatCollapse = true;
			Global.getSector().getMemoryWithoutUpdate().set("$sindrianDiktatCollapsed", true);
		}
		
		
		// Each score starts at 0 and moves by one step per matching memory flag, so it stays
		// small. The thresholds further down are tuned to these small counts.
		int _achillesIsNotClientOfKatoScore = 0;
		int _hectorDumpsMacarioScore = 0;
		int _nortiaToHegemonyScore = 0;
		int _nortiaToPLScore = 0;
		int _nortiaToPiratesScore = 0;
		int _umbraToIndieScore = 0;
		int _hegInfluence = 0;
		int _leagueInfluence = 0;
		int _ttInfluence = 0;
		int _pirateInfluence = 0;
		int _churchInfluence = 0;
		int _indieInfluenceScore = 0;
		
		boolean _cadenBlowsUpSindria = false;
		// The blow-up happens only if the planet-killer flag is set and either Achilles won, or
		// Hector won without Caden being brought back to his side. It lowers the not-a-client
		// score by 1 and records the outcome in memory.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$gavePKtoDiktat") &&
				(winner == StandoffWinner.ACHILLES || 
				 (winner == StandoffWinner.HECTOR && !Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_gotCadenBackHector")))) {
			_cadenBlowsUpSindria = true;
			_achillesIsNotClientOfKatoScore--;
			Global.getSector().getMemoryWithoutUpdate().set("$cadenBlowsUpSindria", true);
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_gotCadenAntiMacario")) {
			_hectorDumpsMacarioScore++;
		}
		
		// The winner alone gives a starting point: +1 Tri-Tachyon influence for Hector, or +1 on
		// both nortia scores for Achilles.
		if (winner.equals(StandoffWinner.HECTOR)) {
			_ttInfluence++;
		} else if (winner.equals(StandoffWinner.ACHILLES)) {
			_nortiaToHegemonyScore++;
			_nortiaToPLScore++;
		}
		
		// Having no commission counts toward independent influence. A Hegemony commission counts
		// toward Hegemony influence instead.
		if (_playerFactionCommission == null) {
			_indieInfluenceScore++;
		}
		
		if (_playerFactionCommission != null && _playerFactionCommission.equals("hegemony")) {
			_hegInfluence++;
		}
		
		if (_sindrianDiktatCollapse) {
			_hegInfluence++;
		}
		
		// Each of the following flags adds 1 to Hegemony influence. Some also lower League
		// influence or raise the not-a-client score.
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_tookLeonidasToOrcus")) {
			_hegInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_gaveHerculesOrcusEscape") || 
				Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_gaveHerculesHegemonyEscape")) {
			_hegInfluence++;
		}
		
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_toldRaoAboutFortunaAchilles")) {
			_hegInfluence++;
			_leagueInfluence--;
			_achillesIsNotClientOfKatoScore++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_offeredToAskRaoForHyderDefection")) {
			_hegInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_uploadedAskoniaCommsHackRao")) {
			_hegInfluence++;
		}

		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_affirmedSupportingRaoAgainstAchilles")) {
			_hegInfluence++;
			_leagueInfluence--;
		}
		
		// Flags tied to Tri-Tachyon dealings, plus a Tri-Tachyon commission, add to Tri-Tachyon
		// influence. Several also add to the score that makes Hector drop Macario.
		if (_playerFactionCommission != null && _playerFactionCommission.equals("tritachyon")) {
			_ttInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistAchilles")) {
			_achillesIsNotClientOfKatoScore++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistHector")) {
			_ttInfluence++;
			_hectorDumpsMacarioScore++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) {
			_indieInfluenceScore++;
			_churchInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_uploadedAskoniaCommsHackInesis")) {
			_ttInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAntiMacario")) {
			_hectorDumpsMacarioScore++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHectorNoMac")) {
			_ttInfluence++;
			_hectorDumpsMacarioScore++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHector")) {
			_ttInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAchilles")) {
			_achillesIsNotClientOfKatoScore++;
		}
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_soldLeonidasToInesis")) {
			_ttInfluence++;
		}
		
		// A church commission and each aid flag below add 1 to church influence. Four or more
		// church points can decide volturn's owner.
		if (_playerFactionCommission != null && _playerFactionCommission.equals("luddic_church")) {
			_churchInfluence++;
		}
		
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveWeaponsVSDC")) {
			_churchInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveCreditsVSDC")) {
			_churchInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveSuppliesVSDC")) {
			_churchInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerHelpedVSDCfinished")) {
			_churchInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$bffi_missionCompleted")) {
			_churchInfluence++;
		}
		
		// Each of these four aid flags raises both independent influence and the Hegemony score
		// for nortia by 1. All four together give +4 to each.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveFuelACA")) {
			_indieInfluenceScore++;
			_nortiaToHegemonyScore++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveCreditsACA")) {
			_indieInfluenceScore++;
			_nortiaToHegemonyScore++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveSuppliesACA")) {
			_indieInfluenceScore++;
			_nortiaToHegemonyScore++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerHelpedACAfinished")) {
			_indieInfluenceScore++;
			_nortiaToHegemonyScore++;
		}
		// These flags count only toward the nortia pirate score. That score appears in the dev
		// dump, but no market branch below reads it.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveFuelARC")) {
			_nortiaToPiratesScore++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveSuppliesARC")) {
			_nortiaToPiratesScore++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveWeaponsARC")) {
			_nortiaToPiratesScore++;
		}
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$imoinuCalledComrade")) {
			_nortiaToPiratesScore++;
			_umbraToIndieScore--;
		}
		
		// Any single pirate flag gives pirate influence above 0, which is all that the cruor and
		// nortia pirate branches test.
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$everHadKantaProtection")) {
			_pirateInfluence++;
		}
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$kantaProtection")) {
			_pirateInfluence++;
		}
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_tookLeonidasToKanta")) {
			_pirateInfluence++;
		}
		
		// Each League-related flag adds 1. The Hegemony-backing flag subtracts 1, and Achilles
		// becoming a League client adds one more below.
		if (_playerFactionCommission != null && _playerFactionCommission.equals("persean")) {
			_leagueInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaSiyavong")) {
			_leagueInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaReynard")) {
			_leagueInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaYaribay")) {
			_leagueInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_tookLeonidasToSiyavong")) {
			_leagueInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_proReynard")) {
			_leagueInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_workingForReynard")) {
			_leagueInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksReynard")) {
			_leagueInfluence++;
		}
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_affirmedYaribayInfluence")) {
			_leagueInfluence++;
		}
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_backingFortuna")) {
			_leagueInfluence++;
		}
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_askHorusToBackFortunaDone")) {
			_leagueInfluence++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksHegemony")) {
			_leagueInfluence--;
		}
		
		
		// Lower devastation favours an independent Achilles: the score gains 5 - level. For
		// example, level 2 gives +3. Adding +1 for the accepted ceremony invite makes 4, which
		// clears the > 3 threshold below.
		_achillesIsNotClientOfKatoScore += (5 - sddStage);
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_acceptedAchillesCeremonyInvite")) {
			_achillesIsNotClientOfKatoScore++;
		}
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$pledgedColonySupportToAchilles")) {
			_achillesIsNotClientOfKatoScore++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hannanBlockingKato") &&
				!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksFortuna")) {
			_achillesIsNotClientOfKatoScore++;
		}

		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hyderDecidedToBackAchilles") &&
				!Global.getSector().getMemoryWithoutUpdate().getBoolean("$hyderDefeatedDuringStandoff")) {
			_achillesIsNotClientOfKatoScore++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksFortuna")) {
			_achillesIsNotClientOfKatoScore--;
		}
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proKato") &&
				Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_backingFortuna")) {
			_achillesIsNotClientOfKatoScore--;
		}
		
		PersonAPI achilles = Global.getSector().getImportantPeople().getData(People.ACHILLES).getPerson();
		
		// With Achilles winning, a score of 4 or more marks him as not a client. Otherwise he
		// becomes a Persean League space admiral and administrator, flagged as a client. That adds
		// 1 to League influence, and this happens before League influence is folded into the
		// nortia score further down.
		if (achilles != null && winner == StandoffWinner.ACHILLES) {
			if (_achillesIsNotClientOfKatoScore > 3) {
				Global.getSector().getMemoryWithoutUpdate().set("$sdse_achillesWonNotClient", true);
			} else {
				achilles.getMemoryWithoutUpdate().set("$clientOfKato", true);
				Global.getSector().getMemoryWithoutUpdate().set("$sdse_achillesWonPL", true);
				
				achilles.setImportance(PersonImportance.HIGH);
				achilles.setFaction(Factions.PERSEAN);
				achilles.setPostId(Ranks.POST_ADMINISTRATOR);
				achilles.setRankId(Ranks.SPACE_ADMIRAL);
				
				_leagueInfluence++;
			}
		}
		
		
		// Sindria's outcome is chosen in this order. After a blow-up, sindria is left alone, and
		// Hector winning then also counts as collapse. A collapse makes sindria independent.
		// Otherwise an Achilles win hands sindria to whichever faction Achilles now belongs to,
		// and a Hector win installs Hector as administrator.
		if (_cadenBlowsUpSindria) {
			if (winner == StandoffWinner.HECTOR) {
				_sindrianDiktatCollapse = true;
				Global.getSector().getMemoryWithoutUpdate().set("$sindrianDiktatCollapsed", true);
			}
		} else if (_sindrianDiktatCollapse) {
			// An independent sindria loses its fuel production special item, and high command is
			// swapped for a military base. It gets an admin and a minimum unrest of 5, plus 2 more
			// unrest points.
			changeFaction(sindria, Factions.INDEPENDENT, 
					createRandomAdmin(Factions.INDEPENDENT, PersonImportance.HIGH), 5);
			sindria.getPlanetEntity().setCustomDescriptionId("planet_sindria_independent");
			sindria.getPlanetEntity().setInteractionImage("illustrations", "urban01");
			
			sindria.getIndustry(Industries.FUELPROD).setSpecialItem(null);
			sindria.removeIndustry(Industries.HIGHCOMMAND, MarketInteractionMode.LOCAL, false);
			sindria.addIndustry(Industries.MILITARYBASE);
			RecentUnrest.get(sindria).add(2, "de-Andradification campaign");
		} else if (winner == StandoffWinner.ACHILLES && achilles.getFaction().getId().equals(Factions.PERSEAN)) {
			changeFaction(sindria, Factions.PERSEAN, achilles, 2);
			sindria.getPlanetEntity().setCustomDescriptionId("planet_sindria_pl");
			RecentUnrest.get(sindria).add(3, "League-sponsored counter-insugency");
			sindria.getPlanetEntity().setInteractionImage("illustrations", "urban01");

		} else if (winner == StandoffWinner.ACHILLES) {
			changeFaction(sindria, Factions.DIKTAT, achilles, 2);
		} else if (winner == StandoffWinner.HECTOR) {
			// Hector is attached to sindria as a person and made its administrator. His directory
			// entry is removed and re-added at index 0, so he is listed first and visible.
			PersonAPI hector = Global.getSector().getImportantPeople().getData(People.HECTOR).getPerson();
			hector.setMarket(sindria);
			sindria.addPerson(hector);
			sindria.setAdmin(hector);
			sindria.getCommDirectory().removePerson(hector);
			sindria.getCommDirectory().addPerson(hector, 0);
			sindria.getCommDirectory().getEntryForPerson(hector).setHidden(false);
			sindria.getPlanetEntity().setCustomDescriptionId("planet_sindria_hector");
		}
		
		
		// Volturn changes in the same priority order. After a blow-up with Achilles winning and no
		// collapse, volturn's first administrator is retired and Achilles governs volturn, for the
		// League or for Diktat depending on his faction. A blow-up with Hector winning, or
		// devastation level 3 or more, hands volturn to the church or to the independents.
		if (_cadenBlowsUpSindria && winner.equals(StandoffWinner.ACHILLES) && 
								!_sindrianDiktatCollapse) {
			// Only the first administrator found is retired. The importance drops one step through
			// prev(), and the directory entry is removed, but the person stays on the market.
			for (PersonAPI person : volturn.getPeopleCopy()) {
				if (Ranks.POST_ADMINISTRATOR.equals(person.getPostId())) {
					person.setPostId(Ranks.POST_CITIZEN);
					person.addTag("involuntary_retirement");
					person.setImportance(person.getImportance().prev());
					volturn.getCommDirectory().removePerson(person);
					break;
				}
			}
			if (achilles != null) {
				if (achilles.getFaction().getId().equals(Factions.PERSEAN)) {
					changeFaction(volturn, Factions.PERSEAN, achilles, 3);
					volturn.getPlanetEntity().setCustomDescriptionId("planet_volturn_persean");
					RecentUnrest.get(volturn).add(2, "League-sponsored counter-insugency");
				} else {
					changeFaction(volturn, Factions.DIKTAT, achilles, 3);
					volturn.getPlanetEntity().setCustomDescriptionId("planet_volturn_achilles");
					RecentUnrest.get(volturn).add(2, "counter-insugency campaign");
				}
			}
		} else if ((_cadenBlowsUpSindria && winner.equals(StandoffWinner.HECTOR)) || sddStage >= 3) {
			// The church takes volturn only if it out-scores the independents and either the
			// Diktat collapsed or church influence is 4 or more. For example, church 4 against
			// independent 2 with no collapse gives the church volturn. Church 3 against
			// independent 1 with no collapse leaves it independent.
			if (_churchInfluence > _indieInfluenceScore && 
					(_sindrianDiktatCollapse || _churchInfluence >= 4)) {
				changeFaction(volturn, Factions.LUDDIC_CHURCH, 
						createRandomAdmin(Factions.LUDDIC_CHURCH, PersonImportance.MEDIUM), 1);
				volturn.getPlanetEntity().setCustomDescriptionId("planet_volturn_church");
				RecentUnrest.get(volturn).add(1, "Knights of Ludd pacification campaign");
			} else {
				changeFaction(volturn, Factions.INDEPENDENT, 
						createRandomAdmin(Factions.INDEPENDENT, PersonImportance.MEDIUM), 1);
				volturn.getPlanetEntity().setCustomDescriptionId("planet_volturn_indie");
				RecentUnrest.get(volturn).add(2, "counter-insurgency operations");
			}
		} else if (!winner.equals(StandoffWinner.HECTOR) && !winner.equals(StandoffWinner.ACHILLES)) {
			changeFaction(volturn, Factions.INDEPENDENT, 
					createRandomAdmin(Factions.INDEPENDENT, PersonImportance.MEDIUM), 1);
			volturn.getPlanetEntity().setCustomDescriptionId("planet_volturn_indie");
			RecentUnrest.get(volturn).add(2, "counter-insurgency operations");
		} else if (winner.equals(StandoffWinner.HECTOR)) {
			changeFaction(volturn, Factions.DIKTAT, 
					createRandomAdmin(Factions.DIKTAT, PersonImportance.MEDIUM), 1);
			RecentUnrest.get(volturn).add(3, "unrestrained counter-insurgency");
		} else if (winner.equals(StandoffWinner.ACHILLES) && achilles != null) {
			if (achilles.getFaction().getId().equals(Factions.PERSEAN)) {
				
				changeFaction(volturn, Factions.PERSEAN, 
						createRandomAdmin(Factions.PERSEAN, PersonImportance.MEDIUM), 3);
				for (PersonAPI admin : volturn.getPeopleCopy()) {
					if (Ranks.POST_ADMINISTRATOR.equals(admin.getPostId())) {
						if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_workingForReynard")) {
							admin.getName().setLast("Hannan");
							admin.addTag("gens_hannan");
						} else {
							admin.getName().setLast("Kato");
							admin.addTag("gens_kato");
						}
						break;
					}
				}
				volturn.getPlanetEntity().setCustomDescriptionId("planet_volturn_persean");
				RecentUnrest.get(volturn).add(2, "League-sponsored counter-insugency");
			} else {
				changeFaction(volturn, Factions.DIKTAT, 
						createRandomAdmin(Factions.DIKTAT, PersonImportance.MEDIUM), 3);
				volturn.getPlanetEntity().setCustomDescriptionId("planet_volturn_achilles");
				RecentUnrest.get(volturn).add(2, "counter-insugency campaign");
			}
		}
		
		// The directory entry is hidden only when the person, market, directory and entry all
		// exist. The same guard protects each later hide.
		PersonAPI standfast = Global.getSector().getImportantPeople().getPerson(People.STANDFAST);
		if (standfast != null && standfast.getMarket() != null && 
				standfast.getMarket().getCommDirectory() != null && 
				standfast.getMarket().getCommDirectory().getEntryForPerson(standfast.getId()) != null) {
			standfast.getMarket().getCommDirectory().getEntryForPerson(standfast.getId()).setHidden(true);
		}
		
		// Cruor is checked in this order. Pirates take it if they have any influence and
		// devastation is 4 or more. Otherwise devastation 4 or more decivilizes it. A collapse
		// also hands it to pirates. After that it follows volturn's new owner: League gives
		// League, and independent gives pirates. In every other case cruor keeps its owner.
		if (_pirateInfluence > 0 && sddStage >= 4) {
			changeFaction(cruor, Factions.PIRATES, 
					createRandomAdmin(Factions.PIRATES, PersonImportance.LOW), 3);
			cruor.getPlanetEntity().setCustomDescriptionId("planet_cruor_pirate");
			RecentUnrest.get(cruor).add(3, "匪盗横行");
		} else if (sddStage >= 4) {
			DecivTracker.decivilize(cruor, false, true);
			cruor.getMemoryWithoutUpdate().set("$sdse_decivilizedAfterCivilWar", true);
			Global.getSector().getMemoryWithoutUpdate().set("$sdr_cruorDecived", true);
			cruor.getPlanetEntity().setCustomDescriptionId("planet_cruor_deciv");
		} else if (_sindrianDiktatCollapse) {
			changeFaction(cruor, Factions.PIRATES, 
					createRandomAdmin(Factions.PIRATES, PersonImportance.LOW), 3);
			cruor.getPlanetEntity().setCustomDescriptionId("planet_cruor_pirate");
			RecentUnrest.get(cruor).add(3, "匪盗横行");
		} else if (volturn.getFactionId().equals(Factions.PERSEAN)) {
			changeFaction(cruor, Factions.PERSEAN, 
					createRandomAdmin(Factions.PERSEAN, PersonImportance.LOW), 3);
			cruor.getPlanetEntity().setCustomDescriptionId("planet_cruor_league");
			RecentUnrest.get(cruor).add(2, "banditry");
		} else if (volturn.getFactionId().equals(Factions.INDEPENDENT)) {
			changeFaction(cruor, Factions.PIRATES, 
					createRandomAdmin(Factions.PIRATES, PersonImportance.LOW), 3);
			cruor.getPlanetEntity().setCustomDescriptionId("planet_cruor_pirate");
			RecentUnrest.get(cruor).add(3, "匪盗横行");
		}
		
		
		// The nortia scores absorb the general Hegemony and League influence only here, after the
		// volturn and cruor choices.
		_nortiaToHegemonyScore += _hegInfluence;
		_nortiaToPLScore += _leagueInfluence;
		
		
		// With no blow-up and devastation 0, or devastation 1 with zero independent influence,
		// nortia follows volturn. It goes to the League if volturn is now Persean, and to Diktat
		// otherwise. Middle levels without a blow-up leave nortia unchanged.
		if (!_cadenBlowsUpSindria && (sddStage == 0 || (sddStage == 1 && _indieInfluenceScore == 0))) {
			if (volturn.getFactionId().equals(Factions.PERSEAN)) {
				changeFaction(nortia, Factions.PERSEAN, 
						createRandomAdmin(Factions.PERSEAN, PersonImportance.MEDIUM), 3);
				nortia.getPlanetEntity().setCustomDescriptionId("planet_nortia_pl");
				RecentUnrest.get(nortia).add(2, "League-backed occupation");
				for (PersonAPI admin : nortia.getPeopleCopy()) {
					if (Ranks.POST_ADMINISTRATOR.equals(admin.getPostId())) {
						// The nortia administrator's surname comes from which faction Horus backs,
						// then from the Reynard flag, with Kato as the default. Umbra's first
						// branch below checks the Reynard flag before the Horus flags.
						if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksReynard") || 
								Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksFortuna")) {
							admin.getName().setLast("Yaribay");
							admin.addTag("gens_yaribay");
						} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_workingForReynard")) {
							admin.getName().setLast("Hannan");
							admin.addTag("gens_hannan");
						} else {
							admin.getName().setLast("Kato");
							admin.addTag("gens_kato");
						}
						break;
					}
				}
			} else {
				changeFaction(nortia, Factions.DIKTAT, 
						createRandomAdmin(Factions.DIKTAT, PersonImportance.MEDIUM), 3);
				nortia.getPlanetEntity().setCustomDescriptionId("planet_nortia_sd");
				RecentUnrest.get(nortia).add(5, "Sindrian Diktat counter-insurgency");
			}
			// The recruiter's directory entry is hidden only on this low-devastation path.
			PersonAPI iscare = Global.getSector().getImportantPeople().getPerson(People.GA_RECRUITER);
			if (iscare != null && iscare.getMarket() != null && 
					iscare.getMarket().getCommDirectory() != null && 
					iscare.getMarket().getCommDirectory().getEntryForPerson(iscare.getId()) != null) {
				iscare.getMarket().getCommDirectory().getEntryForPerson(iscare.getId()).setHidden(true);
			}
		} else if (sddStage >= 4 || _cadenBlowsUpSindria) {
			// The collapsed flag in sector memory adds 1 to the Hegemony nortia score before the
			// thresholds below are compared.
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sindrianDiktatCollapsed")) {
				_nortiaToHegemonyScore++;
			}
			// The checks run in order. Tri-Tachyon takes nortia with influence above 3 and a
			// Hegemony score below 7. Next come pirates with any influence and a score of 6 or
			// less, then the Hegemony above 6, then the League above 4. For example, Tri-Tachyon 4
			// with Hegemony 8 fails the first check, and then the Hegemony takes nortia unless
			// pirates qualify first, which they cannot here because 8 > 6.
			if (_ttInfluence > 3 && _nortiaToHegemonyScore < 7) {
				changeFaction(nortia, Factions.TRITACHYON, 
						createRandomAdmin(Factions.TRITACHYON, PersonImportance.MEDIUM), 3);
				nortia.getPlanetEntity().setCustomDescriptionId("planet_nortia_tt");
				RecentUnrest.get(nortia).add(4, "Tri-Tachyon transitional administration");
			} else if (_pirateInfluence > 0 && _nortiaToHegemonyScore <= 6) {
				changeFaction(nortia, Factions.PIRATES, 
						createRandomAdmin(Factions.PIRATES, PersonImportance.MEDIUM), 3);
				nortia.getPlanetEntity().setCustomDescriptionId("planet_nortia_pirates");
				nortia.getPlanetEntity().setInteractionImage("illustrations", "pirate_station");
				RecentUnrest.get(nortia).add(5, "海盗占据");
			} else if (_nortiaToHegemonyScore > 6) {
				changeFaction(nortia, Factions.HEGEMONY, 
						createRandomAdmin(Factions.HEGEMONY, PersonImportance.MEDIUM), 3);
				nortia.getPlanetEntity().setCustomDescriptionId("planet_nortia_heg");
				RecentUnrest.get(nortia).add(3, "霸主占领");
			} else if (_nortiaToPLScore > 4) {
				changeFaction(nortia, Factions.PERSEAN, 
						createRandomAdmin(Factions.PERSEAN, PersonImportance.MEDIUM), 3);
				nortia.getPlanetEntity().setCustomDescriptionId("planet_nortia_pl");
				RecentUnrest.get(nortia).add(3, "Persean League occupation");
				for (PersonAPI admin : nortia.getPeopleCopy()) {
					if (Ranks.POST_ADMINISTRATOR.equals(admin.getPostId())) {
						if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksReynard") || 
								Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksFortuna")) {
							admin.getName().setLast("Yaribay");
							admin.addTag("gens_yaribay");
						} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_workingForReynard")) {
							admin.getName().setLast("Hannan");
							admin.addTag("gens_hannan");
						} else {
							admin.getName().setLast("Kato");
							admin.addTag("gens_kato");
						}
						break;
					}
				}
			}
		} 
				
		boolean _hideImoinu = false;
		// Independent influence is added to the umbra score, which is reduced by 1 when the player
		// called Imoinu "comrade".
		_umbraToIndieScore += _indieInfluenceScore;
		// At devastation 2 or 3 with no collapse and no blow-up, a Hector win with any Tri-Tachyon
		// influence makes umbra a Tri-Tachyon free port. At devastation 4 or more, or after a
		// blow-up, umbra goes to the Hegemony, the League or the independents by score, or
		// otherwise stays put.
		if (sddStage > 1 || _sindrianDiktatCollapse || _cadenBlowsUpSindria) {
			if ((sddStage == 2 || sddStage == 3) && !_sindrianDiktatCollapse && 
					!_cadenBlowsUpSindria && winner.equals(StandoffWinner.HECTOR) && _ttInfluence > 0) {
				changeFaction(umbra, Factions.TRITACHYON,
						createRandomAdmin(Factions.TRITACHYON, PersonImportance.LOW), 3);
				umbra.getPlanetEntity().setCustomDescriptionId("planet_umbra_tt");
				umbra.getPlanetEntity().setInteractionImage("illustrations", "mine");
				umbra.setFreePort(true);
				
				RecentUnrest.get(umbra).add(3, "Tri-Tachyon transitional administration");
			} else if (sddStage >= 4 || _cadenBlowsUpSindria) {
				// The Hegemony bar depends on the devastation level: above 6 at level 4, above 5
				// at level 5. After a blow-up at a lower level this branch can never apply.
				if ((_hegInfluence > 6 && sddStage == 4) || (_hegInfluence > 5 && sddStage == 5)) {
					changeFaction(umbra, Factions.HEGEMONY, 
							createRandomAdmin(Factions.HEGEMONY, PersonImportance.LOW), 3);
					umbra.getPlanetEntity().setCustomDescriptionId("planet_umbra_heg");
					umbra.getPlanetEntity().setInteractionImage("illustrations", "mine");
					RecentUnrest.get(umbra).add(3, "霸主占领");
				} else if (winner.equals(StandoffWinner.ACHILLES) && !_sindrianDiktatCollapse && _leagueInfluence > 3) {
					changeFaction(umbra, Factions.PERSEAN, 
							createRandomAdmin(Factions.PERSEAN, PersonImportance.LOW), 3);
					for (PersonAPI admin : umbra.getPeopleCopy()) {
						if (Ranks.POST_ADMINISTRATOR.equals(admin.getPostId())) {
							if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_workingForReynard")) {
								admin.getName().setLast("Hannan");
								admin.addTag("gens_hannan");
							} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksReynard") || 
									Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksFortuna")) {
								admin.getName().setLast("Yaribay");
								admin.addTag("gens_yaribay");
							} else {
								admin.getName().setLast("Kato");
								admin.addTag("gens_kato");
							}
							break;
						}
					}
					umbra.getPlanetEntity().setCustomDescriptionId("planet_umbra_pl");
					umbra.getPlanetEntity().setInteractionImage("illustrations", "mine");
					RecentUnrest.get(umbra).add(3, "Persean League occupation");
				} else if (_umbraToIndieScore >= 4) {
					changeFaction(umbra, Factions.INDEPENDENT, 
							createRandomAdmin(Factions.INDEPENDENT, PersonImportance.LOW), 3);
					umbra.getPlanetEntity().setCustomDescriptionId("planet_umbra_indie");
					umbra.getPlanetEntity().setInteractionImage("illustrations", "mine");
				}
			}
		} else {
			// Devastation 0 or 1 without collapse or blow-up. Umbra follows a League-held volturn
			// after an Achilles win, and otherwise returns to Diktat with 5 unrest points.
			if (winner == StandoffWinner.ACHILLES && volturn.getFactionId().equals(Factions.PERSEAN)) {
				changeFaction(umbra, Factions.PERSEAN, 
						createRandomAdmin(Factions.PERSEAN, PersonImportance.LOW), 3);
				umbra.getPlanetEntity().setCustomDescriptionId("planet_umbra_pl");
				umbra.getPlanetEntity().setInteractionImage("illustrations", "mine");
				
				RecentUnrest.get(umbra).add(4, "League-backed occupration");
				for (PersonAPI admin : umbra.getPeopleCopy()) {
					if (Ranks.POST_ADMINISTRATOR.equals(admin.getPostId())) {
						if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksReynard") || 
								Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksFortuna")) {
							admin.getName().setLast("Yaribay");
							admin.addTag("gens_yaribay");
						} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_workingForReynard")) {
							admin.getName().setLast("Hannan");
							admin.addTag("gens_hannan");
						} else {
							admin.getName().setLast("Kato");
							admin.addTag("gens_kato");
						}
						break;
					}
				}
			} else {
				changeFaction(umbra, Factions.DIKTAT, 
						createRandomAdmin(Factions.DIKTAT, PersonImportance.LOW), 3);
				umbra.getPlanetEntity().setCustomDescriptionId("planet_umbra_sd");
				umbra.getPlanetEntity().setInteractionImage("illustrations", "mine");
				RecentUnrest.get(umbra).add(5, "Sindrian Diktat counter-insurgency");
			}
		}
		
		// Imoinu's directory entry is hidden unless the player has met this person.
		if (!Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$metImoinuKato")) {
			_hideImoinu = true;
		}
		if (_hideImoinu) {
			PersonAPI imoinu = Global.getSector().getImportantPeople().getPerson(People.IMOINU_KATO);
			if (imoinu != null && imoinu.getMarket() != null && 
					imoinu.getMarket().getCommDirectory() != null && 
					imoinu.getMarket().getCommDirectory().getEntryForPerson(imoinu.getId()) != null) {
				imoinu.getMarket().getCommDirectory().getEntryForPerson(imoinu.getId()).setHidden(true);
			}
		}
		
		// Each objective is looked up by entity id first. If the id is missing, the first
		// clickable objective not fading out whose orbital period is within 0.01 of the expected
		// value is used. Here that value is 100; the nav buoy below uses 45 and the sensor array
		// 600.
		SectorEntityToken relay = Global.getSector().getEntityById("sindria_relay");
		if (relay == null) {
			for (SectorEntityToken objective : askonia.getEntitiesWithTag(Tags.OBJECTIVE)) {
				if (objective.hasTag(Tags.NON_CLICKABLE) || objective.hasTag(Tags.FADING_OUT_AND_EXPIRING)) {
					continue;
				}
				float _orbitPeriod = objective.getOrbit().getOrbitalPeriod();
				if (Math.abs(_orbitPeriod - 100) < 0.01f) {
					relay = objective;
					break;
				}
			}
		}
		// The relay follows volturn's owner after a blow-up, and sindria's owner otherwise.
		if (relay != null) {
			if (_cadenBlowsUpSindria) {
				relay.setFaction(volturn.getFactionId());
			} else {
				relay.setFaction(sindria.getFactionId());
			}
			
		}
		SectorEntityToken nav_buoy = Global.getSector().getEntityById("askonia_nav_buoy");
		if (nav_buoy == null) {
			for (SectorEntityToken objective : askonia.getEntitiesWithTag(Tags.OBJECTIVE)) {
				if (objective.hasTag(Tags.NON_CLICKABLE) || objective.hasTag(Tags.FADING_OUT_AND_EXPIRING)) {
					continue;
				}
				float _orbitPeriod = objective.getOrbit().getOrbitalPeriod();
				if (Math.abs(_orbitPeriod - 45) < 0.01f) {
					nav_buoy = objective;
					break;
				}
			}
		}
		if (nav_buoy != null) {
			nav_buoy.setFaction(volturn.getFactionId());
		}
		SectorEntityToken sensor_array = Global.getSector().getEntityById("askonia_sensor_array");
		if (sensor_array == null) {
			for (SectorEntityToken objective : askonia.getEntitiesWithTag(Tags.OBJECTIVE)) {
				if (objective.hasTag(Tags.NON_CLICKABLE) || objective.hasTag(Tags.FADING_OUT_AND_EXPIRING)) {
					continue;
				}
				float _orbitPeriod = objective.getOrbit().getOrbitalPeriod();
				if (Math.abs(_orbitPeriod - 600) < 0.01f) {
					sensor_array = objective;
					break;
				}
			}
		}
		// Above devastation level 2 the sensor array follows nortia's owner. Otherwise it follows
		// the same volturn or sindria rule as the relay.
		if (sensor_array != null) {
			if (sddStage > 2) {
				sensor_array.setFaction(nortia.getFactionId());
			} else {
				if (_cadenBlowsUpSindria) {
					sensor_array.setFaction(volturn.getFactionId());
				} else {
					sensor_array.setFaction(sindria.getFactionId());
				}
			}
		}
		
		
		// Macario's entry is hidden and his portrait swapped only when the directory entry exists.
		// If it does not, both are skipped.
		PersonAPI macario = Global.getSector().getImportantPeople().getPerson(People.MACARIO);
		if (macario != null && macario.getMarket() != null && 
				macario.getMarket().getCommDirectory() != null && 
				macario.getMarket().getCommDirectory().getEntryForPerson(macario.getId()) != null) {
			macario.getMarket().getCommDirectory().getEntryForPerson(macario.getId()).setHidden(true);
			macario.setPortraitSprite(Global.getSettings().getSpriteName("characters", "dolos_macario2"));
		}
		
		
		if (_hectorDumpsMacarioScore > 0) {
			Global.getSector().getMemoryWithoutUpdate().set("$sdr_hectorDumpsMacario", true);
		}
		
		// The chair faction is the first that passes, in this order: Hegemony above 5, Tri-Tachyon
		// above 3, church above 4, League above 5, then the commission faction, then independent.
		// For example, Hegemony 5 with Tri-Tachyon 4 gives "tritachyon".
		if (_hegInfluence > 5) {
			Global.getSector().getMemoryWithoutUpdate().set("$sdResolutionChairFaction", "hegemony");
		} else if (_ttInfluence > 3) {
			Global.getSector().getMemoryWithoutUpdate().set("$sdResolutionChairFaction", "tritachyon");
		} else if (_churchInfluence > 4) {
			Global.getSector().getMemoryWithoutUpdate().set("$sdResolutionChairFaction", "luddic_church");
		} else if (_leagueInfluence > 5) {
			Global.getSector().getMemoryWithoutUpdate().set("$sdResolutionChairFaction", "persean");
		} else if (_playerFactionCommission != null) {
			Global.getSector().getMemoryWithoutUpdate().set("$sdResolutionChairFaction", 
														_playerFactionCommission);
		} else {
			Global.getSector().getMemoryWithoutUpdate().set("$sdResolutionChairFaction", "independent");
		}
		
		// Runs after every market change above, so it sees whether Diktat still holds any market.
		checkDiktatCompletelyDestroyed();
		
		// The ending script gets sindria's planet as a trigger entity only after a blow-up, and
		// null otherwise. It also receives the winner and the devastation stage read earlier.
		SectorEntityToken trigger = sindria.getPlanetEntity();
		if (!_cadenBlowsUpSindria) {
			trigger = null;
		}
		Global.getSector().addScript(new SDRShowEndingScript(winner, stage, trigger, 1000f));
		
		
		// The devastation event is ended last, after its stage has been read and stored.
		SDDevastation.get().endImmediately();
		
		log.info("SDResolution finished endStandoffInAskonia");
		
		// In dev mode, logs the winner and every computed score in a single log entry for checking
		// outcomes.
		if (Global.getSettings().isDevMode()) {
			String _infoDump = "*** SDResolution calculation dump ***";
			if (winner == StandoffWinner.ACHILLES) {
				_infoDump += "\n" + "* winner == ACHILLES";
			} else {
				_infoDump += "\n" + "* winner == HECTOR";
			}
			_infoDump += "\n" + "* sddDevastationLevel: " + sddStage;
			_infoDump += "\n" + "* _sindrianDiktatCollapse: " + _sindrianDiktatCollapse;
			_infoDump += "\n" + "* _cadenBlowsUpSindria: " + _cadenBlowsUpSindria;
			_infoDump += "\n" + "* _achillesIsNotClientOfKatoScore: " + _achillesIsNotClientOfKatoScore;
			_infoDump += "\n" + "* sdse_achillesWonNotClient: " + 
					Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_achillesWonNotClient");
			_infoDump += "\n" + "* sdse_achillesWonPL: " + 
					Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_achillesWonPL");
			_infoDump += "\n" + "* _hectorDumpsMacarioScore: " + _hectorDumpsMacarioScore;
			_infoDump += "\n" + "* _nortiaToHegemonyScore: " + _nortiaToHegemonyScore;
			_infoDump += "\n" + "* _nortiaToPLScore: " + _nortiaToPLScore;
			_infoDump += "\n" + "* _nortiaToPiratesScore: " + _nortiaToPiratesScore;
			_infoDump += "\n" + "* _umbraToIndieScore: " + _umbraToIndieScore;
			_infoDump += "\n" + "* _hegInfluence: " + _hegInfluence;
			_infoDump += "\n" + "* _leagueInfluence: " + _leagueInfluence;
			_infoDump += "\n" + "* _ttInfluence: " + _ttInfluence;
			_infoDump += "\n" + "* _pirateInfluence: " + _pirateInfluence;
			_infoDump += "\n" + "* _churchInfluence: " + _churchInfluence;
			_infoDump += "\n" + "* _indieInfluenceScore: " + _indieInfluenceScore;
			_infoDump += "\n" + "******";
			log.info(_infoDump);
		}
	}


	/**
	 * The fleet cleanup runs only when Diktat has no markets left.
	 */
	protected static void checkDiktatCompletelyDestroyed() {
		// is sindrian diktat completely destroyed?
		if (Misc.getFactionMarkets(Factions.DIKTAT).isEmpty()) {
			cleanUpFleetsAffectedByPlanetOrFactionDestruction();
		}
	}

	/**
	 * Public, so it can also be called directly. The Diktat-gone message and commission annulment
	 * happen only when Diktat has no markets. Every other step runs on every call. Those steps
	 * re-route fleets whose source or trade endpoints no longer exist, send Diktat fleets home,
	 * and drop inactive trade routes with a missing endpoint.
	 */
	public static void cleanUpFleetsAffectedByPlanetOrFactionDestruction() {
		boolean destroyed = Misc.getFactionMarkets(Factions.DIKTAT).isEmpty();
		if (destroyed) {
			FactionAPI faction = Global.getSector().getFaction(Factions.DIKTAT);
			faction.setShowInIntelTab(false);
			
			FactionCommissionIntel intel = Misc.getCommissionIntel();
			// If the player's commission is with Diktat, it is annulled through an intel update
			// and the player resigns.
			if (intel != null && intel.getFaction() == faction) {
				intel.sendUpdateIfPlayerHasIntel(FactionCommissionIntel.UPDATE_PARAM_ANNULLED, false, true);
				Commission.resign(false, null);
			}
			
			String _intelLine = "辛达强权已不复存在。";

			// The message text depends on the flags: collapse wins over the League-client outcome,
			// and otherwise the default line is used.
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sindrianDiktatCollapsed")) {
				_intelLine = "辛达强权已经崩溃。";
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_achillesWonPL")) {
				_intelLine = "辛达强权已不再是一个独立的政治实体。";
			}
			
			MessageIntel messageIntel = new MessageIntel();
			FactionAPI diktat = Global.getSector().getFaction(Factions.DIKTAT);
			messageIntel.addLine(_intelLine, null, new String[] {"Sindrian Diktat"}, diktat.getColor());
			messageIntel.setIcon(Global.getSettings().getSpriteName("events", "sd_devastation"));
			Global.getSector().getCampaignUI().addMessage(messageIntel);
		}
		
		for (LocationAPI curr : Global.getSector().getAllLocations()) {
			for (CampaignFleetAPI fleet : curr.getFleets()) {
				MemoryAPI mem = fleet.getMemoryWithoutUpdate();
				// Reformer fleets already sent back to the League keep their orders.
				if (mem.getBoolean(REFORMER_FLEET_RETURNING_TO_PL)) continue;
				
				boolean smuggler = mem.getBoolean("$isSmuggler");
				boolean trader = mem.getBoolean("$isTradeFleet");
				
				// The player fleet is skipped. Player-faction fleets are skipped too, unless they
				// are flagged as smugglers or traders.
				if (fleet.isPlayerFleet() || (fleet.getFaction().isPlayerFaction() && !smuggler && !trader)) continue;
				
				String sourceId = mem.getString("$sourceMarket");
				MarketAPI source = Misc.getSourceMarket(fleet);
				// A fleet that still names a source market that no longer resolves loses its
				// patrol AI. It is flagged to ignore other fleets for the "factionLost" reason
				// with no expiry, and it is sent home.
				if (sourceId != null && source == null) {
					fleet.removeScriptsOfClass(PatrolAssignmentAIV4.class);
					Misc.setFlagWithReason(mem, "$cfai_ignoreOtherFleets", "factionLost", true, -1f);
					Misc.giveStandardReturnToSourceAssignments(fleet);
					continue;
				}
				
				
				// A fleet on a trade route whose start or end market no longer exists loses its
				// trade and patrol AIs, is sent home and has its route removed.
				RouteData route = RouteManager.getInstance().getRoute("econ", fleet);
				if (route != null) {
					EconomyRouteData data = (EconomyRouteData) route.getCustom();
					boolean fromExists = data.from != null && 
						Global.getSector().getEconomy().getMarket(data.from.getId()) != null;
					boolean toExists = data.to != null && 
						Global.getSector().getEconomy().getMarket(data.to.getId()) != null;
					if (!fromExists || !toExists) {
						fleet.removeScriptsOfClass(EconomyFleetAssignmentAI.class);
						fleet.removeScriptsOfClass(PatrolAssignmentAIV4.class);
						Misc.setFlagWithReason(mem, "$cfai_ignoreOtherFleets", "factionLost", true, -1f);
						Misc.giveStandardReturnToSourceAssignments(fleet);
						RouteManager.getInstance().removeRoute(route);
						continue;
					}
				}
				
				// Remaining Diktat fleets are stripped of their patrol and trade AIs and sent
				// home, since their faction has no markets left to serve.
				if (fleet.getFaction().getId().equals(Factions.DIKTAT)) {
					fleet.removeScriptsOfClass(PatrolAssignmentAIV4.class);
					fleet.removeScriptsOfClass(EconomyFleetAssignmentAI.class);
					Misc.setFlagWithReason(mem, "$cfai_ignoreOtherFleets", "factionLost", true, -1f);
					Misc.giveStandardReturnToSourceAssignments(fleet);
				}
			}
		}
		
		// Iterates over a copy, so removing routes does not disturb the manager's own list. Only
		// trade routes with no active fleet are checked here, because fleets on active routes were
		// handled above.
		for (RouteData curr : new ArrayList<RouteData>(RouteManager.getInstance().getRoutes())) {
			if (curr.getActiveFleet() != null) continue;
			if (curr.getSource() == null || !curr.getSource().equals("econ")) continue;
			
			if (curr.getCustom() instanceof EconomyRouteData) {
				EconomyRouteData data = (EconomyRouteData) curr.getCustom();
				boolean fromExists = data.from != null && 
					Global.getSector().getEconomy().getMarket(data.from.getId()) != null;
				boolean toExists = data.to != null && 
					Global.getSector().getEconomy().getMarket(data.to.getId()) != null;
				if (!fromExists || !toExists) {
					RouteManager.getInstance().removeRoute(curr);
				}
			}
		}
	}
	
	/**
	 * Pirate fleets in the volturn system are sent home. A fleet with no source, an unknown source
	 * or a non-pirate source first gets a pirate market picked at random, weighted by size; for
	 * example, a size 6 market is picked twice as often as a size 3 one. If no pirate markets
	 * exist, such fleets stay where they are.
	 */
	public static void shooPirates() {
		MarketAPI volturn = Global.getSector().getEconomy().getMarket("volturn");
		StarSystemAPI askonia = volturn.getStarSystem();
		
		WeightedRandomPicker<MarketAPI> picker = new WeightedRandomPicker<MarketAPI>();
		for (MarketAPI curr : Misc.getFactionMarkets("pirates")) {
			picker.add(curr, curr.getSize());
		}
		for (CampaignFleetAPI fleet : askonia.getFleets()) {
			if (!fleet.getFaction().getId().equals(Factions.PIRATES)) continue;
			
			MemoryAPI mem = fleet.getMemoryWithoutUpdate();
			String sourceId = mem.getString("$sourceMarket");
			MarketAPI source = Misc.getSourceMarket(fleet);
			if (sourceId == null || source == null || !source.getFactionId().equals(Factions.PIRATES)) {
				MarketAPI pick = picker.pick();
				if (pick != null) {
					mem.set("$sourceMarket", pick.getId());
					sourceId = mem.getString("$sourceMarket");
					source = Misc.getSourceMarket(fleet);
				}
			}
			if (sourceId != null && source != null) {
				Misc.giveStandardReturnToSourceAssignments(fleet);
			}
		}
	}
	
	/**
	 * Replaces the first person in the market's directory who holds postId. The old person is
	 * removed from important people, the directory and the market. The replacement comes from the
	 * market's current faction and copies the old person's importance, post and rank. If the old
	 * person was the admin, the replacement takes over that role.
	 */
	public static void replacePersonOfPost(MarketAPI market, String postId) {
		PersonAPI found = null;
		for (CommDirectoryEntryAPI curr : market.getCommDirectory().getEntriesCopy()) {
			if (!(curr.getEntryData() instanceof PersonAPI)) continue;
			PersonAPI person = (PersonAPI) curr.getEntryData();
			if (postId.equals(person.getPostId())) {
				found = person;
				break;
			}
		}
		
		if (found == null) return;
		
		ImportantPeopleAPI ip = Global.getSector().getImportantPeople();
		ip.removePerson(found);
		market.getCommDirectory().removePerson(found);
		market.removePerson(found);
		
		PersonAPI replacement = market.getFaction().createRandomPerson();
		replacement.setImportance(found.getImportance());
		replacement.setPostId(found.getPostId());
		replacement.setRankId(found.getRankId());
		
		market.getCommDirectory().addPerson(replacement);
		market.addPerson(replacement);
		ip.addPerson(replacement);
		ip.getData(replacement).getLocation().setMarket(market);
		ip.checkOutPerson(replacement, "permanent_staff");
		
		if (market.getAdmin() == found) {
			market.setAdmin(replacement);
		}
	}
	
	
	/**
	 * Hands a market to another faction. Null markets are ignored. Only submarkets owned by the
	 * market's current faction change owner, so other submarkets such as a black market keep
	 * theirs. This comparison must run before setFactionId, since afterwards the old faction id
	 * would no longer match.
	 */
	public static void changeFaction(MarketAPI market, String factionId, PersonAPI admin, int minUnrest) {
		if (market == null) return;
		for (SubmarketAPI sub : market.getSubmarketsCopy()) {
			if (sub.getFaction() != null && sub.getFaction().getId().equals(market.getFactionId())) {
				sub.setFaction(Global.getSector().getFaction(factionId));
			}
		}
		market.setFactionId(factionId);
		market.getMemoryWithoutUpdate().unset("$playerHostileTimeout");
		
		// A supplied admin replaces the current one, who is removed from the important people, the
		// directory and the market's people.
		if (admin != null) {
			ImportantPeopleAPI ip = Global.getSector().getImportantPeople();
			
			if (market.getAdmin() != null) {
				ip.removePerson(market.getAdmin());
				market.getCommDirectory().removePerson(market.getAdmin());
				market.removePerson(market.getAdmin());
			}
			
			market.getCommDirectory().addPerson(admin);
			market.addPerson(admin);
			ip.addPerson(admin);
			ip.getData(admin).getLocation().setMarket(market);
			ip.checkOutPerson(admin, "permanent_staff");
			market.setAdmin(admin);
		}
		
		
		// The station fleet and every connected entity switch to the new faction along with the
		// market.
		CampaignFleetAPI station = Misc.getStationFleet(market);
		if (station != null) {
			station.setFaction(factionId, true);
		}
		for (SectorEntityToken curr : market.getConnectedEntities()) {
			curr.setFaction(factionId);
		}
		
		// These posts are replaced after the faction switch, so their new holders come from the
		// new owner's faction.
		replacePersonOfPost(market, Ranks.POST_STATION_COMMANDER);
		replacePersonOfPost(market, Ranks.POST_BASE_COMMANDER);
		replacePersonOfPost(market, Ranks.POST_OUTPOST_COMMANDER);
		replacePersonOfPost(market, Ranks.POST_PORTMASTER);
		replacePersonOfPost(market, Ranks.POST_SUPPLY_OFFICER);
		
		
		// Unrest is raised to at least minUnrest but never lowered. For example, a penalty of 4
		// with minUnrest 2 stays 4, and a penalty of 1 with minUnrest 3 becomes 3.
		int unrest = Math.max(RecentUnrest.get(market).getPenalty(), minUnrest);
		RecentUnrest.get(market).setPenalty(unrest);
		
		// Runs when no admin was supplied, or when the market still lacks one. Any current admin
		// is removed and a random one from the new faction is installed, with importance set by
		// market size: 8 or more is VERY_HIGH, 6 or 7 is HIGH, and anything smaller is MEDIUM.
		if (market.getAdmin() == null || admin == null) {
			ImportantPeopleAPI ip = Global.getSector().getImportantPeople();
			
			if (market.getAdmin() != null) {
				ip.removePerson(market.getAdmin());
				market.getCommDirectory().removePerson(market.getAdmin());
				market.removePerson(market.getAdmin());
			}
			
			FactionAPI faction = market.getFaction();
			PersonAPI person = faction.createRandomPerson(StarSystemGenerator.random);
			person.setRankId(Ranks.CITIZEN);
			person.setPostId(Ranks.POST_ADMINISTRATOR);
			if (market.getSize() >= 8) {
				person.setImportanceAndVoice(PersonImportance.VERY_HIGH, StarSystemGenerator.random);
			} else if (market.getSize() >= 6) {
				person.setImportanceAndVoice(PersonImportance.HIGH, StarSystemGenerator.random);
			} else {
				person.setImportanceAndVoice(PersonImportance.MEDIUM, StarSystemGenerator.random);
			}
			person.addTag(Tags.CONTACT_TRADE);
			
			market.getCommDirectory().addPerson(person);
			market.addPerson(person);
			ip.addPerson(person);
			ip.getData(person).getLocation().setMarket(market);
			ip.checkOutPerson(person, "permanent_staff");
			admin = person;
			market.setAdmin(person);
		}
		
		// When umbra goes to a non-pirate owner, the pirate fleets nearby are sent home.
		if (market.getId().equals("umbra") && !Factions.PIRATES.equals(factionId)) {
			shooPirates();
		}
	}
	
	/**
	 * Returns a detached administrator-post citizen from the given faction with trade-contact
	 * tagging. changeFaction attaches the person to a market and to the important people.
	 */
	public static PersonAPI createRandomAdmin(String factionId, PersonImportance importance) {
		FactionAPI faction = Global.getSector().getFaction(factionId);
		PersonAPI person = faction.createRandomPerson(StarSystemGenerator.random);
		person.setRankId(Ranks.CITIZEN);
		person.setPostId(Ranks.POST_ADMINISTRATOR);
		person.setImportanceAndVoice(importance, StarSystemGenerator.random);
		person.addTag(Tags.CONTACT_TRADE);
		return person;
	}
	
	/**
	 * Does nothing for a null fleet. Otherwise a level-5 officer from the fleet's faction becomes
	 * commander and flagship captain, and ensureHasFlagship makes sure the fleet still has a
	 * flagship.
	 */
	public static void removeFleetCommander(CampaignFleetAPI fleet) {
		if (fleet == null) return;
		PersonAPI replacement = OfficerManagerEvent.createOfficer(fleet.getFaction(), 5);
		replacement.setRankId(Ranks.SPACE_CAPTAIN);
		replacement.setPostId(Ranks.POST_FLEET_COMMANDER);
		fleet.setCommander(replacement);
		if (fleet.getFlagship() != null) {
			fleet.getFlagship().setCaptain(replacement);
		}
		fleet.getFleetData().ensureHasFlagship();
	}
	
	/**
	 * With strengthen false, it just returns the script's current fleet, which can be null. With
	 * strengthen true, a fleet below 65% of its original fleet points is despawned and a fresh one
	 * spawned. For example, with an original 200 FP, 120 FP is under the 130 cutoff and is
	 * replaced. A missing fleet is always spawned.
	 */
	public static <T extends PersonalFleetScript> CampaignFleetAPI strengthenAndGetPersonalFleet(Class<T> scriptClass, boolean strengthen) {
		T script = (T) PersonalFleetScript.getScript(scriptClass);
		CampaignFleetAPI fleet = script.getFleet();
		if (strengthen) {
			if (fleet != null && fleet.getFleetPoints() < script.getOrigFP() * 0.65f) {
				fleet.despawn(CampaignEventListener.FleetDespawnReason.OTHER, null);
				fleet = null;
			}
			if (fleet == null) {
				script.spawnFleetAndDoRelatedHousekeeping();
				fleet = script.getFleet();
			}
		}
		return fleet;
	}
	
	/**
	 * Returns the first fleet in sindria's system whose commander has the Moroz id, or null when
	 * there is none.
	 */
	public static CampaignFleetAPI getMorozFleet() {
		MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
		StarSystemAPI askonia = sindria.getStarSystem();
		for (CampaignFleetAPI curr : askonia.getFleets()) {
			if (curr.getCommander() != null && curr.getCommander().getId().equals(People.MAEUS_MOROZ)) {
				return curr;
			}
		}
		return null;
	}
	
	/**
	 * Spawns at most once per game, guarded by a sector flag; later calls return false. The fleet
	 * waits 3 days at orthrus while ignoring other fleets, with its directory entry hidden. Then
	 * the rogue version heads to sindria, and the loyal version to volturn. Each turns hostile to
	 * Diktat on arrival.
	 */
	public static boolean spawnMorozFleet(final boolean rogue) {
		String key = "$spawnedMorozForSDR";
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean(key)) return false;
		
		Global.getSector().getMemoryWithoutUpdate().set(key, true);
		
		final CampaignFleetAPI fleet = SDSevenSons.spawnMorozFleet(null, true);
		fleet.getCommander().setPersonality("reckless");
		fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
		
		
		Misc.makeNonHostileToFaction(fleet, "diktat_achilles", -1f);
		MarketAPI orthrus = Global.getSector().getEconomy().getMarket("orthrus");
		CommDirectoryEntryAPI entry = orthrus.getCommDirectory().getEntryForPerson(fleet.getCommander());
		if (entry != null) {
			entry.setHidden(true);
		}
		
		MarketAPI volturn = Global.getSector().getEconomy().getMarket("volturn");
		MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
		StarSystemAPI askonia = volturn.getStarSystem();
		
		fleet.clearAssignments();
		fleet.addAssignment(FleetAssignment.ORBIT_PASSIVE, orthrus.getPrimaryEntity(), 
												3f, "preparing for revenge", null);
		
		if (rogue) {
			fleet.addAssignment(FleetAssignment.GO_TO_LOCATION, sindria.getPrimaryEntity(), 10000f, new Script() {
				public void run() {
					fleet.getMemoryWithoutUpdate().unset("$cfai_ignoreOtherFleets");
					Misc.makeHostileToFaction(fleet, Factions.DIKTAT, -1f);
				}
			});
		} else {
			fleet.addAssignment(FleetAssignment.GO_TO_LOCATION, volturn.getPrimaryEntity(), 10000f, new Script() {
				public void run() {
					// On arrival, if the last-ditch attack has already happened, the fleet joins
					// the assault on sindria. Otherwise it is leashed at volturn, and
					// doLastDitchAttackAchilles redirects it later through getMorozFleet.
					if (get() != null && get().didLastDitchAttack) {
						fleet.clearAssignments();
						fleet.addAssignment(FleetAssignment.PATROL_SYSTEM, sindria.getPrimaryEntity(), 10000f, 
								"attacking " + sindria.getName());
					} else {
						fleet.addScript(new LeashAssignmentAI(fleet, askonia, volturn.getPrimaryEntity(), null));
					}
					fleet.getMemoryWithoutUpdate().unset("$cfai_ignoreOtherFleets");
					Misc.makeHostileToFaction(fleet, Factions.DIKTAT, -1f);
				}
			});
		}
		return true;
	}
	
	public static void sendCompetingTTExecutive() {

		// In dev mode, the shared encounter timeout is cleared first, so this encounter can be
		// queued right away.
		if (Global.getSettings().isDevMode()) {
			Global.getSector().getMemoryWithoutUpdate().unset(DelayedFleetEncounter.TIMEOUT_KEY);
		}
		
		// These values are compared against credits of items sold. 500000 or more to the first
		// buyer upgrades one escort, 5000000 or more upgrades the second ship, and 500000 or more
		// to the other buyer upgrades another escort.
		boolean dweller = Global.getSector().getPlayerMemoryWithoutUpdate().getFloat("$itemValueSoldToZGRMonster") >= 500000f;
		boolean dwellerALot = Global.getSector().getPlayerMemoryWithoutUpdate().getFloat("$itemValueSoldToZGRMonster") >= 5000000f;
		boolean threat = Global.getSector().getPlayerMemoryWithoutUpdate().getFloat("$itemValueSoldToZGRThreat") >= 500000f;
		
		Random random = new Random();

		PersonAPI commander = Global.getSector().getFaction("tritachyon").createRandomPerson(random);

		// The commander's skills are set with refresh suspended, so the stats are recomputed once
		// when refresh is turned back on.
		commander.setPersonality(Personalities.AGGRESSIVE);
		commander.setRankId(Ranks.SENIOR_EXECUTIVE);
		commander.getStats().setLevel(15);
		commander.getStats().setSkipRefresh(true);
		commander.getStats().setSkillLevel(Skills.HELMSMANSHIP, 2);
		commander.getStats().setSkillLevel(Skills.IMPACT_MITIGATION, 2);
		commander.getStats().setSkillLevel(Skills.DAMAGE_CONTROL, 2);
		commander.getStats().setSkillLevel(Skills.FIELD_MODULATION, 2);
		commander.getStats().setSkillLevel(Skills.TARGET_ANALYSIS, 2);
		commander.getStats().setSkillLevel(Skills.SYSTEMS_EXPERTISE, 2);
		commander.getStats().setSkillLevel(Skills.CREW_TRAINING, 1);
		commander.getStats().setSkillLevel(Skills.NAVIGATION, 1);
		commander.getStats().setSkillLevel(Skills.GUNNERY_IMPLANTS, 2);
		commander.getStats().setSkillLevel(Skills.ENERGY_WEAPON_MASTERY, 2);
		commander.getStats().setSkillLevel(Skills.ELECTRONIC_WARFARE, 1);
		commander.getStats().setSkillLevel(Skills.FLUX_REGULATION, 1);
		commander.getStats().setSkillLevel(Skills.PHASE_CORPS, 1);
		commander.getStats().setSkillLevel(Skills.AUTOMATED_SHIPS, 1);
		commander.getStats().setSkillLevel(Skills.CYBERNETIC_AUGMENTATION, 1);
		commander.getStats().setSkipRefresh(false);

				
		// start delay: 30 days
		// does not abort if player fleet is too strong when spawning
		Random r = Misc.getRandom(random.nextLong(), 3);
		DelayedFleetEncounter e = new DelayedFleetEncounter(r, "TTCompetingExecutive");
		if (Global.getSettings().isDevMode()) {
			e.setDelayNone();
		} else {
			e.setDelay(30f);
		}
		e.setDoNotAbortWhenPlayerFleetTooStrong();
		e.setLocationCoreOnly(true, Factions.TRITACHYON);
		e.setRequireFactionPresence(Factions.TRITACHYON);
		e.beginCreate();
		e.triggerCreateFleet(FleetSize.LARGE, FleetQuality.SMOD_2, Factions.TRITACHYON, FleetTypes.PATROL_LARGE, 
				new Vector2f());
		e.triggerGetFleetParams().maxNumShips = 20;
		
		e.triggerSetFleetDoctrineComp(3, 0, 2);
		e.triggerSetFleetCommander(commander);
		e.triggerSetFleetOfficers(OfficerNum.FC_ONLY, OfficerQuality.DEFAULT);
		e.triggerFleetMakeFaster(false, 2, true);
		e.triggerSetFleetFaction(Factions.TRITACHYON);
		e.triggerMakeNoRepImpact();
		
		e.triggerSetStandardAggroInterceptFlags();
		e.triggerMakeFleetIgnoreOtherFleets();
		e.triggerSetFleetGenericHailPermanent("TTCompetingExecutiveHail");
		
		// Runs when the fleet is created. It renames the fleet and removes every member that is
		// neither civilian nor a frigate, then adds a hand-picked roster on top of what is left.
		e.triggerCustomAction(new MissionTrigger.TriggerAction() {
			public void doAction(MissionTrigger.TriggerActionContext context) {
				context.fleet.setNoFactionInName(true);
				context.fleet.setName("元首舰队");
				
				for (FleetMemberAPI curr : context.fleet.getFleetData().getMembersListCopy()) {
					if (curr.isCivilian() || curr.isFrigate()) continue;
					context.fleet.getFleetData().removeFleetMember(curr);
				}
				context.fleet.getFleetData().sort();
				
				AICoreOfficerPlugin plugin = Misc.getAICoreOfficerPlugin("alpha_core");
				
				// The executive hull is added first and made flagship, so the named commander
				// flies it.
				FleetMemberAPI member = addToFleet(context.fleet, "paragon_Executive", random);
				context.fleet.getFleetData().setFlagship(member);
				
				// The second ship is upgraded only past the 5000000 threshold. It is crewed by an
				// alpha core captain with a fixed level 8 skill set.
				String radiant = "radiant_Advanced";
				if (dwellerALot) radiant = "radiant_Restricted";
				member = addToFleet(context.fleet, radiant, random);
				PersonAPI person = plugin.createPerson("alpha_core", context.fleet.getFaction().getId(), random);
				person.getStats().setSkipRefresh(true);
				person.getStats().setLevel(8);
				person.getStats().resetSkills();
				person.getStats().setSkillLevel(Skills.HELMSMANSHIP, 2);
				person.getStats().setSkillLevel(Skills.TARGET_ANALYSIS, 2);
				person.getStats().setSkillLevel(Skills.IMPACT_MITIGATION, 2);
				person.getStats().setSkillLevel(Skills.FIELD_MODULATION, 2);
				person.getStats().setSkillLevel(Skills.GUNNERY_IMPLANTS, 2);
				person.getStats().setSkillLevel(Skills.ENERGY_WEAPON_MASTERY, 2);
				person.getStats().setSkillLevel(Skills.ORDNANCE_EXPERT, 2);
				person.getStats().setSkillLevel(Skills.SYSTEMS_EXPERTISE, 2);
				person.getStats().setSkipRefresh(false);
				member.setCaptain(person);

				
				// Four escorts, each with a generated level 7 captain. The third and fourth are
				// upgraded by the threat flag and the dweller flag, and otherwise both use the
				// same base variant as the first two.
				List<String> auroraVariants = new ArrayList<String>();
				auroraVariants.add("aurora_Advanced");
				auroraVariants.add("aurora_Advanced");
				if (threat) {
					auroraVariants.add("aurora_Classified");
				} else {
					auroraVariants.add("aurora_Advanced");
				}
				if (dweller) {
					auroraVariants.add("aurora_Restricted");
				} else {
					auroraVariants.add("aurora_Advanced");
				}
				for (String vid : auroraVariants) {
					person = Global.getSector().getFaction(Factions.TRITACHYON).createRandomPerson(random);
					person.setPersonality(Personalities.AGGRESSIVE);
					person.getStats().setLevel(7);
					person.getStats().setSkipRefresh(true);
					person.getStats().setSkillLevel(Skills.HELMSMANSHIP, 2);
					person.getStats().setSkillLevel(Skills.ENERGY_WEAPON_MASTERY, 2);
					person.getStats().setSkillLevel(Skills.GUNNERY_IMPLANTS, 1);
					person.getStats().setSkillLevel(Skills.FIELD_MODULATION, 2);
					person.getStats().setSkillLevel(Skills.TARGET_ANALYSIS, 2);
					person.getStats().setSkillLevel(Skills.COMBAT_ENDURANCE, 1);
					person.getStats().setSkillLevel(Skills.SYSTEMS_EXPERTISE, 2);
					person.getStats().setSkipRefresh(false);
					member = addToFleet(context.fleet, vid, random);
					member.setCaptain(person);
				} 
				for (int i = 0; i < 4; i++) {
					person = Global.getSector().getFaction(Factions.TRITACHYON).createRandomPerson(random);
					person.setPersonality(Personalities.AGGRESSIVE);
					person.getStats().setLevel(5);
					person.getStats().setSkipRefresh(true);
					person.getStats().setSkillLevel(Skills.HELMSMANSHIP, 2);
					person.getStats().setSkillLevel(Skills.SYSTEMS_EXPERTISE, 2);
					person.getStats().setSkillLevel(Skills.FIELD_MODULATION, 1);
					person.getStats().setSkillLevel(Skills.TARGET_ANALYSIS, 1);
					person.getStats().setSkillLevel(Skills.COMBAT_ENDURANCE, 1);
					person.getStats().setSkipRefresh(false);
					member = addToFleet(context.fleet, "medusa_Advanced", random);
					member.setCaptain(person);
				}
				
				context.fleet.getFleetData().sort();
				
				// Stats are refreshed before combat readiness is read, so each member starts at
				// its true maximum readiness.
				for (FleetMemberAPI curr : context.fleet.getFleetData().getMembersListCopy()) {
					curr.updateStats();
					curr.getRepairTracker().setCR(curr.getRepairTracker().getMaxCR());
				}
				
				CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
				
				// Two 16-day intercept orders against the player fleet. The checker is passed as
				// both script arguments, and it clears every assignment once the fleet is
				// civilian-only.
				CivOnlyChecker check = new CivOnlyChecker(context.fleet);
				context.fleet.addAssignment(FleetAssignment.INTERCEPT, pf, 
						16f, "eliminating competition", false, check, check);
				context.fleet.addAssignment(FleetAssignment.INTERCEPT, pf, 
						16f, "eliminating competition", false, check, check);
			}
		});
		
		e.endCreate();
	}
	
	
	
	/**
	 * Builds a mercenary encounter on the same pattern as the executive encounter. Here the custom
	 * action keeps only civilian members, then adds a command flagship, seven alpha-core-crewed
	 * ships, six eagles, four afflictors and three uncrewed herons. No intercept orders are added
	 * in this action.
	 */
	public static void sendDiktatSuppliedMerc() {

		if (Global.getSettings().isDevMode()) {
			Global.getSector().getMemoryWithoutUpdate().unset(DelayedFleetEncounter.TIMEOUT_KEY);
		}
		
		Random random = new Random();

		PersonAPI commander = Global.getSector().getFaction("mercenary").createRandomPerson(random);

		commander.setPersonality(Personalities.AGGRESSIVE);
		commander.setRankId(Ranks.SPACE_CAPTAIN);
		commander.getStats().setLevel(15);
		commander.getStats().setSkipRefresh(true);
		commander.getStats().setSkillLevel(Skills.COORDINATED_MANEUVERS, 1);
		commander.getStats().setSkillLevel(Skills.WOLFPACK_TACTICS, 1);
		commander.getStats().setSkillLevel(Skills.CREW_TRAINING, 1);
		commander.getStats().setSkillLevel(Skills.FIGHTER_UPLINK, 1);
		commander.getStats().setSkillLevel(Skills.CARRIER_GROUP, 1);
		commander.getStats().setSkillLevel(Skills.OFFICER_TRAINING, 1);
		commander.getStats().setSkillLevel(Skills.OFFICER_MANAGEMENT, 1);
		commander.getStats().setSkillLevel(Skills.BEST_OF_THE_BEST, 1);
		commander.getStats().setSkillLevel(Skills.SUPPORT_DOCTRINE, 1);
		commander.getStats().setSkillLevel(Skills.NAVIGATION, 1);
		commander.getStats().setSkillLevel(Skills.SENSORS, 1);
		commander.getStats().setSkillLevel(Skills.ELECTRONIC_WARFARE, 1);
		commander.getStats().setSkillLevel(Skills.FLUX_REGULATION, 1);
		commander.getStats().setSkillLevel(Skills.PHASE_CORPS, 1);
		commander.getStats().setSkillLevel(Skills.AUTOMATED_SHIPS, 1);
		commander.getStats().setSkipRefresh(false);

				
		// start delay: 30 days
		// does not abort if player fleet is too strong when spawning
		Random r = Misc.getRandom(random.nextLong(), 3);
		// The same delay, dev-mode and strength rules as the other encounters. It is limited to
		// core locations tied to the independents, with no separate faction-presence requirement.
		DelayedFleetEncounter e = new DelayedFleetEncounter(r, "DiktatSuppliedMercHail");
		if (Global.getSettings().isDevMode()) {
			e.setDelayNone();
		} else {
			e.setDelay(30f);
		}
		e.setDoNotAbortWhenPlayerFleetTooStrong();
		e.setLocationCoreOnly(true, Factions.INDEPENDENT);
		e.beginCreate();
		e.triggerCreateFleet(FleetSize.LARGE, FleetQuality.SMOD_3, "mercenary", FleetTypes.PATROL_LARGE, 
				new Vector2f());
		e.triggerGetFleetParams().maxNumShips = 20;
		
		e.triggerSetFleetDoctrineComp(5, 0, 0);
		e.triggerSetFleetCommander(commander);
		e.triggerSetFleetOfficers(OfficerNum.FC_ONLY, OfficerQuality.DEFAULT);
		e.triggerFleetMakeFaster(false, 2, true);
		e.triggerSetFleetFaction(Factions.INDEPENDENT);
		e.triggerMakeNoRepImpact();
		
		e.triggerSetStandardAggroInterceptFlags();
		e.triggerMakeFleetIgnoreOtherFleets();
		e.triggerSetFleetGenericHailPermanent("DiktatSuppliedMercHail");
		
		e.triggerCustomAction(new MissionTrigger.TriggerAction() {
			public void doAction(MissionTrigger.TriggerActionContext context) {
				context.fleet.setNoFactionInName(true);
				context.fleet.setName("佣兵部队");
				
				for (FleetMemberAPI curr : context.fleet.getFleetData().getMembersListCopy()) {
					if (curr.isCivilian()) continue;
					context.fleet.getFleetData().removeFleetMember(curr);
				}
				context.fleet.getFleetData().sort();
				
				AICoreOfficerPlugin plugin = Misc.getAICoreOfficerPlugin("alpha_core");
				
				FleetMemberAPI member = addToFleet(context.fleet, "kite_s_Command", random);
				context.fleet.getFleetData().setFlagship(member);

				
				for (int i = 0; i < 7; i++) {
					member = addToFleet(context.fleet, "lumen_Mercenary", random);
					PersonAPI person = plugin.createPerson("alpha_core", context.fleet.getFaction().getId(), random);
					person.getStats().setSkipRefresh(true);
					person.getStats().setLevel(8);
					person.getStats().resetSkills();
					person.getStats().setSkillLevel(Skills.HELMSMANSHIP, 2);
					person.getStats().setSkillLevel(Skills.TARGET_ANALYSIS, 2);
					person.getStats().setSkillLevel(Skills.IMPACT_MITIGATION, 2);
					person.getStats().setSkillLevel(Skills.FIELD_MODULATION, 2);
					person.getStats().setSkillLevel(Skills.GUNNERY_IMPLANTS, 2);
					person.getStats().setSkillLevel(Skills.ENERGY_WEAPON_MASTERY, 2);
					person.getStats().setSkillLevel(Skills.COMBAT_ENDURANCE, 2);
					person.getStats().setSkillLevel(Skills.SYSTEMS_EXPERTISE, 2);
					person.getStats().setSkipRefresh(false);
					member.setCaptain(person);
				}

				List<String> eagleVariants = new ArrayList<String>();
				eagleVariants.add("eagle_LG_Mercenary");
				eagleVariants.add("eagle_LG_Mercenary");
				eagleVariants.add("eagle_LG_Mercenary");
				eagleVariants.add("eagle_LG_Mercenary");
				eagleVariants.add("eagle_LG_Mercenary");
				eagleVariants.add("eagle_LG_Mercenary");
				for (String vid : eagleVariants) {
					PersonAPI person = Global.getSector().getFaction(Factions.TRITACHYON).createRandomPerson(random);
					person.setPersonality(Personalities.AGGRESSIVE);
					person.getStats().setLevel(6);
					person.getStats().setSkipRefresh(true);
					person.getStats().setSkillLevel(Skills.HELMSMANSHIP, 2);
					person.getStats().setSkillLevel(Skills.GUNNERY_IMPLANTS, 1);
					person.getStats().setSkillLevel(Skills.FIELD_MODULATION, 2);
					person.getStats().setSkillLevel(Skills.TARGET_ANALYSIS, 1);
					person.getStats().setSkillLevel(Skills.COMBAT_ENDURANCE, 1);
					person.getStats().setSkillLevel(Skills.BALLISTIC_MASTERY, 1);
					person.getStats().setSkipRefresh(false);
					member = addToFleet(context.fleet, vid, random);
					member.setCaptain(person);
				}
				List<String> afflictorVariants = new ArrayList<String>();
				afflictorVariants.add("afflictor_Mercenary");
				afflictorVariants.add("afflictor_Mercenary");
				afflictorVariants.add("afflictor_Mercenary");
				afflictorVariants.add("afflictor_Mercenary");
				for (String vid : afflictorVariants) {
					PersonAPI person = Global.getSector().getFaction(Factions.TRITACHYON).createRandomPerson(random);
					person.setPersonality(Personalities.AGGRESSIVE);
					person.getStats().setLevel(6);
					person.getStats().setSkipRefresh(true);
					person.getStats().setSkillLevel(Skills.HELMSMANSHIP, 2);
					person.getStats().setSkillLevel(Skills.GUNNERY_IMPLANTS, 1);
					person.getStats().setSkillLevel(Skills.FIELD_MODULATION, 2);
					person.getStats().setSkillLevel(Skills.COMBAT_ENDURANCE, 1);
					person.getStats().setSkillLevel(Skills.BALLISTIC_MASTERY, 1);
					person.getStats().setSkillLevel(Skills.SYSTEMS_EXPERTISE, 1);
					person.getStats().setSkipRefresh(false);
					member = addToFleet(context.fleet, vid, random);
					member.setCaptain(person);
				}
				for ( int i = 0; i < 3; i++) {
					member = addToFleet(context.fleet, "heron_Mercenary", random);
				}
				
				
				context.fleet.getFleetData().sort();
				
				for (FleetMemberAPI curr : context.fleet.getFleetData().getMembersListCopy()) {
					curr.updateStats();
					curr.getRepairTracker().setCR(curr.getRepairTracker().getMaxCR());
				}
			}
		});
		
		e.endCreate();
	}
	
	
	/**
	 * A huge lions_guard fleet under the Diktat flag. The custom action sets the inflater to use
	 * all weapons if its parameters are the default type, tops up readiness and queues three
	 * 16-day intercepts on the player fleet.
	 */
	public static void sendLGKillFleet() {

		if (Global.getSettings().isDevMode()) {
			Global.getSector().getMemoryWithoutUpdate().unset(DelayedFleetEncounter.TIMEOUT_KEY);
		}
		
		Random random = new Random();

		PersonAPI commander = Global.getSector().getFaction(Factions.DIKTAT).createRandomPerson(random);

		commander.setPersonality(Personalities.AGGRESSIVE);
		commander.setRankId(Ranks.SPACE_CAPTAIN);
		commander.getStats().setLevel(10);
		commander.getStats().setSkipRefresh(true);
		commander.getStats().setSkillLevel(Skills.HELMSMANSHIP, 2);
		commander.getStats().setSkillLevel(Skills.IMPACT_MITIGATION, 2);
		commander.getStats().setSkillLevel(Skills.DAMAGE_CONTROL, 2);
		commander.getStats().setSkillLevel(Skills.FIELD_MODULATION, 2);
		commander.getStats().setSkillLevel(Skills.TARGET_ANALYSIS, 2);
		commander.getStats().setSkillLevel(Skills.COMBAT_ENDURANCE, 2);
		commander.getStats().setSkillLevel(Skills.TACTICAL_DRILLS, 1);
		commander.getStats().setSkillLevel(Skills.COORDINATED_MANEUVERS, 1);
		commander.getStats().setSkillLevel(Skills.OFFICER_TRAINING, 1);
		commander.getStats().setSkillLevel(Skills.NAVIGATION, 1);
		commander.getStats().setSkipRefresh(false);

		// start delay: 30 days
		// does not abort if player fleet is too strong when spawning
		Random r = Misc.getRandom(random.nextLong(), 3);
		DelayedFleetEncounter e = new DelayedFleetEncounter(r, "LGKillFleet");
		if (Global.getSettings().isDevMode()) {
			e.setDelayNone();
		} else {
			e.setDelay(30f);
		}
		e.setDoNotAbortWhenPlayerFleetTooStrong();
		e.setLocationCoreOnly(true, Factions.DIKTAT);
		e.beginCreate();
		e.triggerCreateFleet(FleetSize.HUGE, FleetQuality.SMOD_1, "lions_guard", FleetTypes.PATROL_LARGE, 
				new Vector2f());
		e.triggerGetFleetParams().maxNumShips = 20;
		
		e.triggerSetFleetDoctrineComp(5, 0, 0);
		e.triggerSetFleetCommander(commander);
		e.triggerSetFleetOfficers(OfficerNum.MORE, OfficerQuality.DEFAULT);
		e.triggerFleetMakeFaster(false, 2, true);
		e.triggerSetFleetFaction(Factions.DIKTAT);
		e.triggerMakeNoRepImpact();
		
		e.triggerSetStandardAggroInterceptFlags();
		e.triggerMakeFleetIgnoreOtherFleets();
		e.triggerSetFleetGenericHailPermanent("LGKillFleetHail");
		
		e.triggerCustomAction(new MissionTrigger.TriggerAction() {
			public void doAction(MissionTrigger.TriggerActionContext context) {
				context.fleet.setNoFactionInName(true);
				context.fleet.setName("狮心之剑");
				
				FleetInflater inflater = context.fleet.getInflater();
				if (inflater != null && inflater.getParams() instanceof DefaultFleetInflaterParams) {
					DefaultFleetInflaterParams p = (DefaultFleetInflaterParams) inflater.getParams();
					p.allWeapons = true;
				}
				
				context.fleet.getFleetData().sort();
				
				for (FleetMemberAPI curr : context.fleet.getFleetData().getMembersListCopy()) {
					curr.updateStats();
					curr.getRepairTracker().setCR(curr.getRepairTracker().getMaxCR());
				}
				
				CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
				
				CivOnlyChecker check = new CivOnlyChecker(context.fleet);
				context.fleet.addAssignment(FleetAssignment.INTERCEPT, pf, 
						16f, "pursuing enemies of the Supreme Executor", false, check, check);
				context.fleet.addAssignment(FleetAssignment.INTERCEPT, pf, 
						16f, "pursuing enemies of the Supreme Executor", false, check, check);
				context.fleet.addAssignment(FleetAssignment.INTERCEPT, pf, 
						16f, "pursuing enemies of the Supreme Executor", false, check, check);
			}
		});
		
		e.endCreate();
	}
	
	
	/**
	 * Same as sendLGKillFleet except for the hail id and fleet name, and it always spawns with no
	 * delay, even outside dev mode.
	 */
	public static void sendLGKillFleet2() {

		if (Global.getSettings().isDevMode()) {
			Global.getSector().getMemoryWithoutUpdate().unset(DelayedFleetEncounter.TIMEOUT_KEY);
		}
		
		Random random = new Random();

		PersonAPI commander = Global.getSector().getFaction(Factions.DIKTAT).createRandomPerson(random);

		commander.setPersonality(Personalities.AGGRESSIVE);
		commander.setRankId(Ranks.SPACE_CAPTAIN);
		commander.getStats().setLevel(10);
		commander.getStats().setSkipRefresh(true);
		commander.getStats().setSkillLevel(Skills.HELMSMANSHIP, 2);
		commander.getStats().setSkillLevel(Skills.IMPACT_MITIGATION, 2);
		commander.getStats().setSkillLevel(Skills.DAMAGE_CONTROL, 2);
		commander.getStats().setSkillLevel(Skills.FIELD_MODULATION, 2);
		commander.getStats().setSkillLevel(Skills.TARGET_ANALYSIS, 2);
		commander.getStats().setSkillLevel(Skills.COMBAT_ENDURANCE, 2);
		commander.getStats().setSkillLevel(Skills.TACTICAL_DRILLS, 1);
		commander.getStats().setSkillLevel(Skills.COORDINATED_MANEUVERS, 1);
		commander.getStats().setSkillLevel(Skills.OFFICER_TRAINING, 1);
		commander.getStats().setSkillLevel(Skills.NAVIGATION, 1);
		commander.getStats().setSkipRefresh(false);

		// no start delay
		// does not abort if player fleet is too strong when spawning
		Random r = Misc.getRandom(random.nextLong(), 3);
		DelayedFleetEncounter e = new DelayedFleetEncounter(r, "LGKillFleet2");
		e.setDelayNone();
		e.setDoNotAbortWhenPlayerFleetTooStrong();
		e.setLocationCoreOnly(true, Factions.DIKTAT);
		e.beginCreate();
		e.triggerCreateFleet(FleetSize.HUGE, FleetQuality.SMOD_1, "lions_guard", FleetTypes.PATROL_LARGE, 
				new Vector2f());
		e.triggerGetFleetParams().maxNumShips = 20;
		
		e.triggerSetFleetDoctrineComp(5, 0, 0);
		e.triggerSetFleetCommander(commander);
		e.triggerSetFleetOfficers(OfficerNum.MORE, OfficerQuality.DEFAULT);
		e.triggerFleetMakeFaster(false, 2, true);
		e.triggerSetFleetFaction(Factions.DIKTAT);
		e.triggerMakeNoRepImpact();
		
		e.triggerSetStandardAggroInterceptFlags();
		e.triggerMakeFleetIgnoreOtherFleets();
		e.triggerSetFleetGenericHailPermanent("LGKillFleet2Hail");
		
		e.triggerCustomAction(new MissionTrigger.TriggerAction() {
			public void doAction(MissionTrigger.TriggerActionContext context) {
				context.fleet.setNoFactionInName(true);
				context.fleet.setName("狮心之盾");
				
				FleetInflater inflater = context.fleet.getInflater();
				if (inflater != null && inflater.getParams() instanceof DefaultFleetInflaterParams) {
					DefaultFleetInflaterParams p = (DefaultFleetInflaterParams) inflater.getParams();
					p.allWeapons = true;
				}
				
				context.fleet.getFleetData().sort();
				
				for (FleetMemberAPI curr : context.fleet.getFleetData().getMembersListCopy()) {
					curr.updateStats();
					curr.getRepairTracker().setCR(curr.getRepairTracker().getMaxCR());
				}
				
				CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
				
				CivOnlyChecker check = new CivOnlyChecker(context.fleet);
				context.fleet.addAssignment(FleetAssignment.INTERCEPT, pf, 
						16f, "pursuing enemies of the Supreme Executor", false, check, check);
				context.fleet.addAssignment(FleetAssignment.INTERCEPT, pf, 
						16f, "pursuing enemies of the Supreme Executor", false, check, check);
				context.fleet.addAssignment(FleetAssignment.INTERCEPT, pf, 
						16f, "pursuing enemies of the Supreme Executor", false, check, check);
			}
		});
		
		e.endCreate();
	}
	
	
	/**
	 * Cancels a hunter fleet's orders once it has only civilian ships left, so a fleet without
	 * warships stops chasing the player.
	 */
	public static class CivOnlyChecker implements Script {
		public CampaignFleetAPI fleet;
		public CivOnlyChecker(CampaignFleetAPI fleet) {
			this.fleet = fleet;
		}
		public void run() {
			if (Misc.isFleetCivOnly(fleet)) {
				fleet.clearAssignments();
			}
		}
	}
	
	/**
	 * Adds the variant and gives the member an id made from the hull variant id plus a random
	 * long, so repeated adds of one variant get distinct ids. The variant is cloned as a refit
	 * with autofit disabled. Automated hulls are also tagged "auto_penalty".
	 */
	public static FleetMemberAPI addToFleet(CampaignFleetAPI fleet, String variantId, Random random) {
		FleetMemberAPI member = fleet.getFleetData().addFleetMember(variantId);
		member.setId(member.getVariant().getHullVariantId() + "_" + random.nextLong());
		ShipVariantAPI v = member.getVariant().clone();
		v.setSource(VariantSource.REFIT);
		v.addTag(Tags.NO_AUTOFIT);
		if (Misc.isAutomated(member)) v.addTag("auto_penalty");
		member.setVariant(v, false, true);
		return member;
	}
	
	
	/**
	 * Creates an officer of the given level, elite skill count and skill preference from the
	 * fleet's faction, then applies the personality id.
	 */
	public static PersonAPI createOfficer(CampaignFleetAPI fleet, int level, int numElite,
			OfficerManagerEvent.SkillPickPreference pref,
		    String personalityId, Random random) {
		
		FactionAPI faction = fleet.getFaction();
		PersonAPI officer = OfficerManagerEvent.createOfficer(faction, level, 
				pref, false, fleet, true, true, numElite, random);
		officer.setPersonality(personalityId);
		return officer;
	}

}
