/*
 * Records mission setup as deferred actions grouped into triggers, and runs them later: either the
 * first time a matching stage is entered, or at once through createFleet. The trigger... methods
 * only queue TriggerAction objects. The fleet ones go through addFleetAction, so they act only if
 * an earlier CreateFleetAction in the same trigger put a fleet into the shared
 * TriggerActionContext. Modifiers such as triggerSetFleetOfficers instead edit
 * previousCreateFleetAction directly, so they must follow triggerCreateFleet and come before the
 * next beginStageTrigger. currTrigger and previousCreateFleetAction are transient setup state; the
 * triggers list is the only trigger state that is serialized.
 */
package com.fs.starfarer.api.impl.campaign.missions.hub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.impl.campaign.ids.MemFlags;
import com.fs.starfarer.api.impl.campaign.ids.Skills;
import com.fs.starfarer.api.impl.campaign.missions.hub.MissionTrigger.TriggerAction;
import com.fs.starfarer.api.impl.campaign.missions.hub.MissionTrigger.TriggerActionContext;
import com.fs.starfarer.api.util.Misc;

/**
 * A mission whose stages run recorded triggers: beginStageTrigger opens a trigger, the trigger...
 * calls add actions to it, endTrigger closes it, and its actions run when the mission enters the
 * stage. The fleet actions build a fleet (triggerCreateFleet) and then change it, in call order.
 */
public abstract class HubMissionWithTriggers extends BaseHubMission {

	/** Combat fleet points of a fleet of size fraction 1. */
	public static float BASE_COMBAT_FLEET_POINTS = 300f;
	/** The variant added as a tug by triggerFleetMakeFaster. */
	public static String TUG_VARIANT = "ox_Standard";

	/**
	 * size is a fraction of BASE_COMBAT_FLEET_POINTS: MEDIUM gives 0.35 × 300 = 105 combat points
	 * in getCombatPoints, and MAXIMUM gives 1.1 × 300 = 330.
	 */
	public static enum FleetSize {
		TINY(0.06f),
		VERY_SMALL(0.1f),
		SMALL(0.2f),
		MEDIUM(0.35f),
		LARGE(0.5f),
		VERY_LARGE(0.75f),
		HUGE(0.9f),
		MAXIMUM(1.1f);

		public float size;
		private FleetSize(float size) {
			this.size = size;
		}
	}

	/**
	 * qualityMod goes to the fleet's parameters; numSMods is the number of built-in hull mods the
	 * inflater should give each ship.
	 */
	public static enum FleetQuality {
		/**
		 * Only the SMOD levels have a nonzero numSMods; doAction writes it to fleet memory as
		 * $numSMods only when it is above zero.
		 */
		VERY_LOW(-1f, 0),
		LOWER(-0.5f, 0),
		DEFAULT(0f, 0),
		HIGHER(0.5f, 0),
		VERY_HIGH(1f, 0),
		SMOD_1(1f, 1),
		SMOD_2(1f, 2),
		SMOD_3(1f, 3);

		public float qualityMod;
		public int numSMods;
		private FleetQuality(float qualityMod, int numSMods) {
			this.qualityMod = qualityMod;
			this.numSMods = numSMods;
		}
	}

	/**
	 * mult scales the plain officer count; FC_ONLY leaves only the commander, ALL_SHIPS puts an
	 * officer on every ship.
	 */
	public static enum OfficerNum {
		/**
		 * doAction never applies the mult of NONE or FC_ONLY; for those two, applyOfficers removes
		 * captains after the fleet is built. ALL_SHIPS multiplies by 1000, far above any other
		 * value.
		 */
		NONE(0f),
		FC_ONLY(0f),
		FEWER(0.5f),
		DEFAULT(1f),
		MORE(1.5f),
		ALL_SHIPS(1000f);

		public float mult;
		private OfficerNum(float mult) {
			this.mult = mult;
		}
	}

	/**
	 * levelBonus is added to every officer's level; levelLimit caps it (0: the factory's cap).
	 */
	public static enum OfficerQuality {
		/**
		 * Only LOWER sets a limit (3), which doAction copies into params.officerLevelLimit before
		 * creation; levelBonus is applied later, to the built fleet, by applyOfficers.
		 */
		LOWER(-1, 3),
		DEFAULT(0, 0),
		HIGHER(1, 0),
		UNUSUALLY_HIGH(2, 0);

		public int levelBonus;
		public int levelLimit;
		private OfficerQuality(int levelBonus, int levelLimit) {
			this.levelBonus = levelBonus;
			this.levelLimit = levelLimit;
		}
	}

	/**
	 * Builds the fleet when its trigger runs, from the parameters and overrides recorded by the
	 * trigger calls made after it, and puts it in the context for the actions that follow.
	 */
	public static class CreateFleetAction implements TriggerAction {
		/**
		 * Every point value except the quality modifier starts at 0. Callers can edit these params
		 * through triggerGetFleetParams before the trigger runs, and doAction fills source,
		 * random, faction and combat points only where they are still unset.
		 */
		public FleetParamsV3 params;
		public FleetSize fSize;
		/**
		 * When non-null, this replaces fSize's fraction in getCombatPoints.
		 */
		public Float fSizeOverride;
		public FleetQuality fQuality;
		public OfficerNum oNum;
		public OfficerQuality oQuality;
		public Integer doctrineWarships;
		public Integer doctrineCarriers;
		public Integer doctrinePhase;
		/**
		 * Both default to true; when false, doAction skips attaching that script. Neither script
		 * is attached when the context has no mission.
		 */
		public boolean addAutoDespawn = true;
		public boolean addAssignmentAI = true;

		public CreateFleetAction(String fleetType, Vector2f locInHyper, FleetSize fSize, FleetQuality fQuality, String factionId) {
			this.fSize = fSize;
			this.fQuality = fQuality;
			params = new FleetParamsV3(null, locInHyper, factionId, null, fleetType,
					0f, 0f, 0f, 0f, 0f, 0f, fQuality == null ? 0f : fQuality.qualityMod);
		}

		/**
		 * A null fSize falls back to MEDIUM, and the override beats both. Examples: LARGE gives
		 * 0.5 × 300 = 150; an override of -0.2 gives -60, which is clamped to 0.
		 */
		public float getCombatPoints() {
			float size = fSize == null ? FleetSize.MEDIUM.size : fSize.size;
			if (fSizeOverride != null) size = fSizeOverride;
			return Math.max(0f, size * BASE_COMBAT_FLEET_POINTS);
		}

		public void doAction(TriggerActionContext context) {
			HubMissionWithTriggers mission = (HubMissionWithTriggers) context.mission;
			// Defaults go in only where the caller left nulls, so edits made through
			// triggerGetFleetParams win. The faction falls back to the source market's faction, so
			// the source must be resolved first.
			if (params.source == null && mission != null) params.source = mission.getFleetSource();
			if (params.random == null && mission != null) params.random = mission.getGenRandom();
			if (params.factionId == null && params.source != null) params.factionId = params.source.getFactionId();
			// A combatPts that is not positive is replaced; for example, SMALL with no override
			// gives 0.2 × 300 = 60.
			if (params.combatPts <= 0f) params.combatPts = getCombatPoints();
			// Any other officer setting multiplies the multiplier already in the params; for
			// example, FEWER halves it.
			if (oNum != null && oNum != OfficerNum.FC_ONLY && oNum != OfficerNum.NONE) {
				params.officerNumberMult *= oNum.mult;
			}
			if (oQuality != null && oQuality.levelLimit > 0) {
				params.officerLevelLimit = oQuality.levelLimit;
			}

			CampaignFleetAPI fleet = FleetFactoryV3.createFleet(params);
			// On failure, context.fleet is left as it was, and the fleet actions queued after this
			// one act on that value.
			if (fleet == null) return;

			// Ships are trimmed before officers are adjusted, so removed ships are never
			// processed.
			limitShips(fleet);
			applyOfficers(fleet);
			if (fQuality != null && fQuality.numSMods > 0) {
				fleet.getMemoryWithoutUpdate().set("$numSMods", fQuality.numSMods);
			}
			if (params.source != null) {
				fleet.getMemoryWithoutUpdate().set(MemFlags.MEMORY_KEY_SOURCE_MARKET, params.source.getId());
			}

			// Both scripts need the mission. The assignment AI gets a null home when there is no
			// source market.
			if (mission != null) {
				if (addAutoDespawn) fleet.addScript(new MissionFleetAutoDespawn(mission, fleet));
				if (addAssignmentAI) {
					SectorEntityToken home = params.source == null ? null : params.source.getPrimaryEntity();
					fleet.addScript(new TriggerFleetAssignmentAI(fleet, home));
				}
			}

			// Fleet actions queued later in this trigger read context.fleet, so they act on this
			// fleet; allFleets keeps every fleet the trigger builds.
			context.fleet = fleet;
			context.allFleets.add(fleet);
		}

		/**
		 * Removes the smallest ships, never the flagship, until params.maxNumShips are left.
		 */
		protected void limitShips(CampaignFleetAPI fleet) {
			// Each pass scans the remaining ships for the lowest fleet-point cost, and on a tie
			// the first one met is kept. Example: with max 2 and members flagship(10), A(5), B(3),
			// B is removed and the loop stops at 2. If only the flagship remains, smallest stays
			// null and the loop breaks, leaving the fleet above max.
			Integer max = params.maxNumShips;
			if (max == null) return;
			List<FleetMemberAPI> members = fleet.getFleetData().getMembersListCopy();
			while (members.size() > max) {
				FleetMemberAPI smallest = null;
				for (FleetMemberAPI member : members) {
					if (member == fleet.getFlagship()) continue;
					if (smallest == null || member.getFleetPointCost() < smallest.getFleetPointCost()) {
						smallest = member;
					}
				}
				if (smallest == null) break;
				fleet.getFleetData().removeFleetMember(smallest);
				// The list is a copy, so removals are mirrored here; otherwise its size would
				// never shrink and the loop would not end.
				members.remove(smallest);
			}
		}

		protected void applyOfficers(CampaignFleetAPI fleet) {
			// With FC_ONLY the flagship keeps its captain. With NONE the flagship loses its
			// captain too, unless that captain is the commander, since the commander is never
			// unassigned.
			if (oNum == OfficerNum.FC_ONLY || oNum == OfficerNum.NONE) {
				for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
					if (member == fleet.getFlagship() && oNum == OfficerNum.FC_ONLY) continue;
					if (member.getCaptain() != null && member.getCaptain() != fleet.getCommander()) {
						member.setCaptain(null);
					}
				}
			}
			if (oQuality != null && oQuality.levelBonus != 0) {
				for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
					PersonAPI captain = member.getCaptain();
					if (captain == null || captain.getStats() == null) continue;
					// Levels are clamped at 1: LOWER takes a level-1 captain to 0, which becomes
					// 1. The commander is included when captaining a ship, and no upper cap is
					// applied here.
					int level = Math.max(1, captain.getStats().getLevel() + oQuality.levelBonus);
					captain.getStats().setLevel(level);
				}
			}
		}
	}

	/**
	 * Holds the triggers opened by beginStageTrigger, in call order; stageless triggers started by
	 * addTriggerAction are never added.
	 */
	protected List<MissionTrigger> triggers = new ArrayList<MissionTrigger>();
	/**
	 * The trigger that new actions go to; null between triggers.
	 */
	protected transient MissionTrigger currTrigger;
	/**
	 * The target of the triggerSet... modifiers. Each triggerCreateFleet replaces it and
	 * beginStageTrigger clears it; endTrigger and createFleet leave it set.
	 */
	protected transient CreateFleetAction previousCreateFleetAction;
	/**
	 * The default source market for a CreateFleetAction whose params have none.
	 */
	protected MarketAPI fleetSource;

	public HubMissionWithTriggers() {
	}

	/**
	 * Clearing previousCreateFleetAction makes fleet modifiers called before the next
	 * triggerCreateFleet do nothing.
	 */
	public void beginStageTrigger(Object stage) {
		currTrigger = new MissionTrigger(stage);
		triggers.add(currTrigger);
		previousCreateFleetAction = null;
	}

	/**
	 * Nothing is fired here. Actions added afterwards, with no new trigger begun, start a
	 * stageless trigger.
	 */
	public void endTrigger() {
		currTrigger = null;
	}

	public MissionTrigger getCurrTrigger() {
		return currTrigger;
	}

	/**
	 * Records the action in the open trigger; with none open, one that no stage fires is started,
	 * for createFleet to run.
	 */
	protected void addTriggerAction(TriggerAction action) {
		// Such a trigger is not in triggers, so stageEntered never fires it; only createFleet can.
		if (currTrigger == null) {
			currTrigger = new MissionTrigger(null);
		}
		currTrigger.addAction(action);
	}

	/**
	 * Every trigger of the stage runs once, the first time the stage is entered.
	 */
	@Override
	protected void stageEntered(Object stage, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		super.stageEntered(stage, dialog, memoryMap);
		// A copy is iterated, so triggers added while firing do not disturb this loop; they wait
		// for a later entry into their stage.
		for (MissionTrigger trigger : new ArrayList<MissionTrigger>(triggers)) {
			if (trigger.isFired()) continue;
			// Stageless triggers never match. Stages are compared with equals, so any object with
			// value equality can serve as a stage.
			if (trigger.getStage() == null || !trigger.getStage().equals(stage)) continue;
			trigger.fire(this, dialog, memoryMap);
		}
	}

	/**
	 * Runs the open trigger's actions now and closes it; returns the fleet they built.
	 */
	public CampaignFleetAPI createFleet() {
		// Uses the dialog and memoryMap fields of the base mission. Returns null when no trigger
		// is open; otherwise it returns the fleet left in the context by the trigger's actions.
		MissionTrigger trigger = currTrigger;
		if (trigger == null) return null;
		TriggerActionContext context = trigger.fire(this, dialog, memoryMap);
		currTrigger = null;
		return context.fleet;
	}

	public MarketAPI getFleetSource() {
		return fleetSource;
	}

	public void setFleetSource(MarketAPI fleetSource) {
		this.fleetSource = fleetSource;
	}

	public CreateFleetAction getPreviousCreateFleetAction() {
		return previousCreateFleetAction;
	}

	/**
	 * Only records parameters; the fleet is built when the trigger runs. This action becomes the
	 * target of later triggerSet... modifiers.
	 */
	public void triggerCreateFleet(FleetSize size, FleetQuality quality, String factionId, String type, Vector2f locInHyper) {
		CreateFleetAction action = new CreateFleetAction(type, locInHyper, size, quality, factionId);
		previousCreateFleetAction = action;
		addTriggerAction(action);
	}

	public void triggerCreateFleet(FleetSize size, FleetQuality quality, String factionId, String type, SectorEntityToken roughlyWhere) {
		// A null entity gives the fleet params a null hyperspace location.
		triggerCreateFleet(size, quality, factionId, type, roughlyWhere == null ? null : roughlyWhere.getLocationInHyperspace());
	}

	public FleetParamsV3 triggerGetFleetParams() {
		// Null before any triggerCreateFleet since the last beginStageTrigger. Edits to the
		// returned params take effect when the fleet is built.
		if (previousCreateFleetAction == null) return null;
		return previousCreateFleetAction.params;
	}

	public void triggerSetFleetOfficers(OfficerNum num, OfficerQuality quality) {
		// Ignored without a preceding triggerCreateFleet; the same holds for
		// triggerSetFleetDoctrineComp.
		if (previousCreateFleetAction == null) return;
		previousCreateFleetAction.oNum = num;
		previousCreateFleetAction.oQuality = quality;
	}

	public void triggerSetFleetDoctrineComp(int warships, int carriers, int phase) {
		if (previousCreateFleetAction == null) return;
		previousCreateFleetAction.doctrineWarships = warships;
		previousCreateFleetAction.doctrineCarriers = carriers;
		previousCreateFleetAction.doctrinePhase = phase;
	}

	public void triggerCustomAction(TriggerAction action) {
		addTriggerAction(action);
	}

	/**
	 * Adds an action that runs on the fleet built earlier in the same trigger, if there is one.
	 */
	protected void addFleetAction(final FleetAction action) {
		// The wrapper reads context.fleet at run time, so the action applies to whatever fleet the
		// create actions queued before it left there.
		addTriggerAction(new TriggerAction() {
			public void doAction(TriggerActionContext context) {
				if (context.fleet == null) return;
				action.apply(context.fleet, context);
			}
		});
	}

	protected static interface FleetAction {
		void apply(CampaignFleetAPI fleet, TriggerActionContext context);
	}

	protected void triggerSetFleetFlagWithReason(final String flag, final boolean value) {
		addFleetAction(new FleetAction() {
			public void apply(CampaignFleetAPI fleet, TriggerActionContext context) {
				// Uses the base mission's setFlagWithReason rather than setting plain memory, as
				// triggerSetFleetMemoryValue does.
				setFlagWithReason(fleet, flag, value);
			}
		});
	}

	public void triggerSetFleetFaction(final String factionId) {
		addFleetAction(new FleetAction() {
			public void apply(CampaignFleetAPI fleet, TriggerActionContext context) {
				fleet.setFaction(factionId, true);
			}
		});
	}

	public void triggerSetFleetCommander(final PersonAPI commander) {
		addFleetAction(new FleetAction() {
			public void apply(CampaignFleetAPI fleet, TriggerActionContext context) {
				// The commander also becomes the flagship's captain; a fleet with no flagship only
				// gets the commander set.
				fleet.setCommander(commander);
				if (fleet.getFlagship() != null) {
					fleet.getFlagship().setCaptain(commander);
				}
			}
		});
	}

	public void triggerFleetAddCommanderSkill(final String skill, final int level) {
		addFleetAction(new FleetAction() {
			public void apply(CampaignFleetAPI fleet, TriggerActionContext context) {
				PersonAPI commander = fleet.getCommander();
				// A fleet with no commander is left unchanged.
				if (commander == null) return;
				commander.getStats().setSkillLevel(skill, level);
			}
		});
	}

	public void triggerFleetSetName(final String name) {
		addFleetAction(new FleetAction() {
			public void apply(CampaignFleetAPI fleet, TriggerActionContext context) {
				fleet.setName(name);
			}
		});
	}

	public void triggerFleetSetNoFactionInName() {
		addFleetAction(new FleetAction() {
			public void apply(CampaignFleetAPI fleet, TriggerActionContext context) {
				fleet.setNoFactionInName(true);
			}
		});
	}

	public void triggerAddShips(final String ... variants) {
		addFleetAction(new FleetAction() {
			public void apply(CampaignFleetAPI fleet, TriggerActionContext context) {
				for (String variantId : variants) {
					fleet.getFleetData().addFleetMember(variantId);
				}
				// Sorting happens once, after all variants are added.
				fleet.getFleetData().sort();
			}
		});
	}

	/**
	 * Navigation for the commander, numTugs tugs, and long pursuit if asked.
	 */
	public void triggerFleetMakeFaster(final boolean navigationSkill, final int numTugs, final boolean allowLongPursuit) {
		addFleetAction(new FleetAction() {
			public void apply(CampaignFleetAPI fleet, TriggerActionContext context) {
				// Navigation is set to level 1, overwriting any level the commander had.
				if (navigationSkill && fleet.getCommander() != null) {
					fleet.getCommander().getStats().setSkillLevel(Skills.NAVIGATION, 1);
				}
				for (int i = 0; i < numTugs; i++) {
					fleet.getFleetData().addFleetMember(TUG_VARIANT);
				}
				// The fleet is sorted only when tugs were actually added.
				if (numTugs > 0) fleet.getFleetData().sort();
			}
		});
		// Long pursuit is queued as a separate flag action, after this one.
		if (allowLongPursuit) triggerFleetAllowLongPursuit();
	}

	public void triggerFleetAllowLongPursuit() {
		triggerSetFleetFlagWithReason("$cfai_longPursuit", true);
	}

	public void triggerMakeNoRepImpact() {
		triggerSetFleetFlagWithReason(MemFlags.MEMORY_KEY_NO_REP_IMPACT, true);
	}

	public void triggerMakeHostileAndAggressive() {
		triggerSetFleetFlagWithReason("$cfai_makeHostile", true);
		triggerSetFleetFlagWithReason("$cfai_makeAggressive", true);
	}

	public void triggerMakeNonHostile() {
		triggerSetFleetFlagWithReason("$cfai_makeNonHostile", true);
	}

	public void triggerMakeNonHostileToFaction(final String factionId) {
		addFleetAction(new FleetAction() {
			public void apply(CampaignFleetAPI fleet, TriggerActionContext context) {
				Misc.makeNonHostileToFaction(fleet, factionId, -1f);
			}
		});
	}

	public void triggerSetStandardAggroInterceptFlags() {
		// Queues four separate flag actions: hostile, aggressive, long pursuit and always-pursue.
		triggerMakeHostileAndAggressive();
		triggerFleetAllowLongPursuit();
		triggerSetFleetFlagWithReason("$cfai_makeAlwaysPursue", true);
	}

	public void triggerMakeFleetIgnoreOtherFleets() {
		triggerSetFleetFlagWithReason("$cfai_ignoreOtherFleets", true);
	}

	public void triggerMakeFleetIgnoreOtherFleetsExceptPlayer() {
		triggerSetFleetFlagWithReason("$cfai_ignoreOtherFleetsExceptPlayer", true);
	}

	public void triggerMakeFleetIgnoredByOtherFleets() {
		triggerSetFleetFlagWithReason("$cfai_ignoredByOtherFleets", true);
	}

	public void triggerSetWarFleet() {
		triggerSetFleetFlagWithReason(MemFlags.MEMORY_KEY_WAR_FLEET, true);
	}

	public void triggerSetFleetFlagPermanent(final String flag) {
		// Sets plain fleet memory with no reason attached, unlike the flag-with-reason helpers.
		triggerSetFleetMemoryValue(flag, true);
	}

	public void triggerSetFleetMemoryValue(final String key, final Object value) {
		addFleetAction(new FleetAction() {
			public void apply(CampaignFleetAPI fleet, TriggerActionContext context) {
				fleet.getMemoryWithoutUpdate().set(key, value);
			}
		});
	}

	/**
	 * The fleet's hail opens comms with rules on the given trigger, for good.
	 */
	public void triggerSetFleetGenericHailPermanent(final String commsTrigger) {
		addFleetAction(new FleetAction() {
			public void apply(CampaignFleetAPI fleet, TriggerActionContext context) {
				fleet.getMemoryWithoutUpdate().set("$genericHail", true);
				fleet.getMemoryWithoutUpdate().set("$genericHail_openComms", commsTrigger);
			}
		});
	}

	/**
	 * Ties the fleet to the mission held under refKey in global memory (this one if none is).
	 */
	public void triggerSetFleetMissionRef(final String refKey) {
		addFleetAction(new FleetAction() {
			public void apply(CampaignFleetAPI fleet, TriggerActionContext context) {
				// The global lookup happens when the action runs, not when it is queued. Any value
				// under the key that is not a mission is replaced by this mission in the fleet's
				// memory.
				Object ref = Global.getSector().getMemoryWithoutUpdate().get(refKey);
				if (!(ref instanceof BaseHubMission)) ref = HubMissionWithTriggers.this;
				fleet.getMemoryWithoutUpdate().set(refKey, ref);
			}
		});
	}

	public void triggerFleetMakeImportant(final String flag, final Object ... stages) {
		addFleetAction(new FleetAction() {
			public void apply(CampaignFleetAPI fleet, TriggerActionContext context) {
				// The stages are passed through to makeImportant unchanged.
				makeImportant(fleet, flag, stages);
			}
		});
	}

	public void triggerSetGlobalMemoryValue(final String key, final Object value) {
		// Not a fleet action, so it runs even when no fleet was built.
		addTriggerAction(new TriggerAction() {
			public void doAction(TriggerActionContext context) {
				Global.getSector().getMemoryWithoutUpdate().set(key, value);
			}
		});
	}

	/**
	 * Drops this mission's reason from each market's story-critical flag.
	 */
	public void triggerMakeNonStoryCritical(final MarketAPI ... markets) {
		addTriggerAction(new TriggerAction() {
			public void doAction(TriggerActionContext context) {
				for (MarketAPI market : markets) {
					// Null markets are skipped, and getReason() is read when the action runs.
					if (market == null) continue;
					Misc.makeNonStoryCritical(market, getReason());
				}
			}
		});
	}

	/**
	 * A point around the entity, between minDist and maxDist from it, within arc degrees of dir,
	 * and at least minDistToPlayer from the player fleet when it is in the same location.
	 */
	public static Vector2f pickLocationWithinArc(Random random, SectorEntityToken entity, float dir, float arc,
			float minDistToPlayer, float minDist, float maxDist) {
		// Makes up to 20 random tries. It returns the first point at least minDistToPlayer from
		// the player; if no try qualifies, it returns the farthest one tried. When the player
		// fleet is absent or in another location, the first sample is returned.
		if (random == null) random = new Random();
		Vector2f center = entity.getLocation();
		CampaignFleetAPI player = Global.getSector().getPlayerFleet();
		boolean checkPlayer = player != null && player.getContainingLocation() == entity.getContainingLocation();
		Vector2f best = null;
		float bestDist = -1f;
		for (int i = 0; i < 20; i++) {
			// Angles are uniform across the arc centred on dir; for example, dir 90 and arc 60
			// give 60 to 120 degrees.
			float angle = dir - arc / 2f + random.nextFloat() * arc;
			// With minDist 100 and maxDist 300, distances fall between 100 and 300. If maxDist is
			// below minDist, the clamp makes every distance exactly minDist.
			float dist = minDist + random.nextFloat() * Math.max(0f, maxDist - minDist);
			Vector2f unit = Misc.getUnitVectorAtDegreeAngle(angle);
			Vector2f p = new Vector2f(center.x + unit.x * dist, center.y + unit.y * dist);
			if (!checkPlayer) return p;
			float toPlayer = Misc.getDistance(p, player.getLocation());
			if (toPlayer >= minDistToPlayer) return p;
			if (toPlayer > bestDist) {
				best = p;
				bestDist = toPlayer;
			}
		}
		return best;
	}
}
