/*
 * Runs a set of named campaign dialog commands, selected by the first rule parameter, most of
 * which manage player-called support fleets (resupply fleets and task forces) sent from player
 * military markets. The flow is picker first, then confirm. "pickFleetDestination" filters
 * reachable star systems and shows a picker whose listener writes cost, ETA and destination into
 * local memory. Then "fleetConfirmedNormal" or "fleetConfirmedInstant" reads those values back in
 * sendSupportFleet to create a route and its intel. Other branches end the game, adjust contacts
 * and reputation, add intel for special entities, pay out mission rewards or spawn scripted
 * fleets. Dialog panels and memories are cached in fields at the start of each execute call so the
 * helpers can use them.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BaseCampaignEntityPickerListener;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.BaseFleetEventListener;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.PlayerFleetPersonnelTracker;
import com.fs.starfarer.api.impl.campaign.CoreReputationPlugin;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.fleets.RouteLocationCalculator;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager;
import com.fs.starfarer.api.impl.campaign.fleets.SupportFleetSpawner;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.FleetTypes;
import com.fs.starfarer.api.impl.campaign.ids.Industries;
import com.fs.starfarer.api.impl.campaign.ids.MemFlags;
import com.fs.starfarer.api.impl.campaign.ids.People;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.impl.campaign.ids.Tags;
import com.fs.starfarer.api.impl.campaign.intel.bases.PirateBaseManager;
import com.fs.starfarer.api.impl.campaign.intel.contacts.ContactIntel;
import com.fs.starfarer.api.impl.campaign.intel.misc.CryosleeperIntel;
import com.fs.starfarer.api.impl.campaign.intel.misc.HypershuntIntel;
import com.fs.starfarer.api.impl.campaign.intel.misc.SupportFleetIntel;
import com.fs.starfarer.api.impl.campaign.intel.misc.WormholeIntel;
import com.fs.starfarer.api.impl.campaign.missions.FleetCreatorMission;
import com.fs.starfarer.api.impl.campaign.missions.askonia.SDSevenSons;
import com.fs.starfarer.api.impl.campaign.rulecmd.AddRemoveCommodity;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireBest;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceAbyssPluginImpl;
import com.fs.starfarer.api.impl.campaign.world.NamelessRock;
import com.fs.starfarer.api.impl.combat.threat.DisposableThreatFleetManager;
import com.fs.starfarer.api.impl.combat.threat.ThreatFleetBehaviorScript;
import com.fs.starfarer.api.ui.MarkerData;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Pair;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

public class MiscCMD extends BaseCommandPlugin {

	/**
	 * Kinds of support fleet. The constant name (name()) is what rules store in memory under
	 * "$fleetType", while getName() is only the display text used in picker titles and dialog
	 * strings.
	 */
	public static enum SupportFleetType {
		RESUPPLY("补给舰队"), TASK_FORCE("Task Force");
		private String name;
		private SupportFleetType(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
	}
	
	/**
	 * Size tiers. The ordinal (SMALL 0, MEDIUM 1, LARGE 2) indexes the cost arrays in settings,
	 * and name() is the value stored under "$fleetSize" and "$supportFleetSize".
	 */
	public static enum SupportFleetSize {
		SMALL("Small"), MEDIUM("Medium"), LARGE("Large");
		private String name;
		private SupportFleetSize(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
	}
	
	/**
	 * Support ranges in light years, read once from settings when the class loads; a market with a
	 * command-tagged industry uses the high-command range instead of the base range.
	 */
	public static float MILITARY_BASE_SUPPORT_RANGE_LY = Global.getSettings().getFloat("militaryBaseSupportFleetRange");
	public static float HIGH_COMMAND_SUPPORT_RANGE_LY = Global.getSettings().getFloat("highCommandSupportFleetRange");
	/**
	 * Global scale applied to every resupply quantity after the size multiplier.
	 */
	public static float RESUPPLY_QUANTITY_MULT = Global.getSettings().getFloat("resupplyQuantityMult");
	
	/**
	 * Base amounts a resupply fleet hands over before multipliers. Each also adds a random bonus
	 * of up to a quarter of itself (exclusive); for example supplies gain 0 to 74 on top of 300.
	 */
	public static int RESUPPLY_SUPPLIES = 300;
	public static int RESUPPLY_FUEL = 750;
	public static int RESUPPLY_VOLATILES = 20;
	public static int RESUPPLY_TRANSPLUTONICS = 10;
	public static int RESUPPLY_MACHINERY = 20;
	public static int RESUPPLY_CREW = 200;
	
	/**
	 * Per-call state filled by execute and init; the picker listener and the helper methods read
	 * these instead of taking parameters.
	 */
	protected CampaignFleetAPI playerFleet;
	protected SectorEntityToken entity;
	protected TextPanelAPI text;
	protected OptionPanelAPI options;
	protected MemoryAPI memory;
	/**
	 * Rule-local memory. It carries the picker choices ($fleetType, $fleetSize, $fleetDest)
	 * between the separate commands of one dialog.
	 */
	protected MemoryAPI local;
	protected InteractionDialogAPI dialog;
	protected Map<String, MemoryAPI> memoryMap;
	
	public MiscCMD() {
	}
	
	public MiscCMD(SectorEntityToken entity) {
		init(entity);
	}
	
	/**
	 * Binds the command to an entity and refreshes the player fleet reference. execute calls this
	 * and then replaces memory with the rule-resolved entity memory.
	 */
	protected void init(SectorEntityToken entity) {
		this.memory = entity.getMemoryWithoutUpdate();
		this.entity = entity;
		
		this.playerFleet = Global.getSector().getPlayerFleet();
	}
	
	@Override
	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		this.dialog = dialog;
		this.memoryMap = memoryMap;
		
		String command = params.get(0).getString(memoryMap);
		if (command == null) return false;
		
		entity = dialog.getInteractionTarget();
		init(entity);
		
		memory = getEntityMemory(memoryMap);
		local = memoryMap.get("local");
		
		text = dialog.getTextPanel();
		options = dialog.getOptionPanel();
		
		// This local player fleet hides the field of the same name, though both come from the same
		// sector call; giveResupply and the threat-fleet branch still read the field for free crew
		// space and position.
		CampaignFleetAPI playerFleet = Global.getSector().getPlayerFleet();
		CargoAPI cargo = playerFleet.getCargo();
		
		if (command.equals("retirementGameEnd")) {
			
			dialog.showRetirementGameEndDialog();
			dialog.hideTextPanel();
			dialog.hideVisualPanel();
			
			dialog.getOptionPanel().clearOptions();
			dialog.getOptionPanel().addOption("", new Object());
			dialog.getOptionPanel().clearOptions();
			dialog.setPromptText("");
			
		} else if (command.equals("cryosanctumGameEnd")) {
			
			dialog.showCryosanctumGameEndDialog();
			dialog.hideTextPanel();
			dialog.hideVisualPanel();
			
			dialog.getOptionPanel().clearOptions();
			dialog.getOptionPanel().addOption("", new Object());
			dialog.getOptionPanel().clearOptions();
			dialog.setPromptText("");
		} else if (command.equals("givePostSDRachillesReward")) {
			
			// Reward multiplier: starts at 4 minus the devastation level and gains 1 for each of
			// four assistance flags. For example, level 2 with two flags set gives 4, which stores
			// 120000 if $sdse_achillesWonPL is set and 200000 otherwise.
			int _mult;
			_mult = 4 - Global.getSector().getMemoryWithoutUpdate().getInt("$sddDevastationLevel");
			
			
			if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistAchilles")){
				_mult = _mult + 1;
			}
			
			if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAchilles")){
				_mult = _mult + 1;
			}
			
			
			if(Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_suggestedHyderHelpAchilles")){
				_mult = _mult + 1;
			}
			
			if(Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$pledgedColonySupportToAchilles")){
				_mult = _mult + 1;
			}
			
			if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_achillesWonPL")){
				Global.getSector().getMemoryWithoutUpdate().set("$postSDRachillesRewards", _mult * 30000, 0);
			} else {
				Global.getSector().getMemoryWithoutUpdate().set("$postSDRachillesRewards", _mult * 50000, 0);
			}
			
		} else if (command.equals("fleetClearOrdersAndReturn")) {
			// Sends the fleet being talked to back toward its source market.
			CampaignFleetAPI fleet = (CampaignFleetAPI) dialog.getInteractionTarget();
			if (fleet != null) {
				Misc.giveStandardReturnToSourceAssignments(fleet, true);
			}
		}  else if (command.equals("printResupplyFleetData")) {
			printResupplyFleetData();
		} else if (command.equals("printTaskForceData")) {
			printTaskForceData();
		} else if (command.equals("playerHasMilitaryBases")) {
			// The plain military check counts military and command industries only; the next
			// command also accepts a patrol HQ.
			return playerHasMilitaryBaseOrHighCommand();
		} else if (command.equals("playerHasMilitaryBasesOrHQ")) {
			if (playerHasMilitaryBaseOrHighCommand() || playerHasPatrolHQ()) return true;
			return false;
		} else if (command.equals("playerOnlyHasPatrolHQ")) {
			return playerOnlyHasPatrolHQ();
		} else if (command.equals("taskForceCheckNum")) {
			// Publishes how many resupply fleets and task forces exist so rule conditions can cap
			// further requests; it does nothing when no local memory is supplied.
			if (local != null) {
				int resupply = SupportFleetIntel.getNumSupportFleets(SupportFleetType.RESUPPLY, false);
				int taskForce = SupportFleetIntel.getNumSupportFleets(SupportFleetType.TASK_FORCE, false);
				local.set("$numResupplyFleets", resupply, 0f);
				local.set("$numTaskForces", taskForce, 0f);
			}
		} else if (command.equals("unsetMarketHostileTimeout")) {
			// An unknown market id fails the command, but a missing id parameter silently
			// succeeds.
			if (params.size() > 1) {
				String marketId = params.get(1).getString(memoryMap);
				MarketAPI market = Global.getSector().getEconomy().getMarket(marketId);
				if (market == null) return false;
				market.getMemoryWithoutUpdate().unset("$playerHostileTimeout");
			}
		} else if (command.equals("taskForceExtend")) {
			if (entity instanceof CampaignFleetAPI) {
				CampaignFleetAPI fleet = (CampaignFleetAPI) entity;
				SupportFleetIntel intel = SupportFleetIntel.getFleetIntel(fleet);
				if (intel != null) {
					// Each of the three taskForce commands acts only when the target is a fleet
					// that has support fleet intel; otherwise it quietly returns true.
					intel.extendOpTime();
				}
			}
		} else if (command.equals("taskForceFollow")) {
			if (entity instanceof CampaignFleetAPI) {
				CampaignFleetAPI fleet = (CampaignFleetAPI) entity;
				SupportFleetIntel intel = SupportFleetIntel.getFleetIntel(fleet);
				if (intel != null) {
					intel.giveFollowAssignment();
					// don't automatically extend
				}
			}
		} else if (command.equals("taskForceStay")) {
			if (entity instanceof CampaignFleetAPI) {
				CampaignFleetAPI fleet = (CampaignFleetAPI) entity;
				SupportFleetIntel intel = SupportFleetIntel.getFleetIntel(fleet);
				if (intel != null) {
					intel.giveStayAssignment();
					// don't automatically extend
				}
			}
		} else if (command.equals("setDaysSinceStart1000")) {
			PirateBaseManager.getInstance().setUnadjustedDaysSinceStart(1000);
		} else if (command.equals("macarioToPreacher")) {
			// Fails early when the person is not registered, so the getPerson call below never
			// sees missing data.
			if (Global.getSector().getImportantPeople().getData(People.MACARIO) == null)
				return false;
			PersonAPI macario = Global.getSector().getImportantPeople().getData(People.MACARIO).getPerson();
			macario.setRankId(Ranks.FUGITIVE);
			macario.setPostId(Ranks.POST_EXILE);
			macario.setFaction("independent");
			macario.setPortraitSprite(Global.getSettings().getSpriteName("characters", "dolos_macario2"));			
		} else if (command.equals("giveResupply")) {
			if (entity instanceof CampaignFleetAPI) {
				CampaignFleetAPI fleet = (CampaignFleetAPI) entity;
				
				// The size saved on the fleet is a SupportFleetSize constant name; null falls back
				// to SMALL inside getResupplyQuantityMult.
				String size = fleet.getMemoryWithoutUpdate().getString("$supportFleetSize");
				
				float qtyMult = getResupplyQuantityMult(Misc.getSourceMarket(fleet), size);
				
				// reduced cargo spawns if fleet is reduced from the intended strength
				float spawnFP = fleet.getMemoryWithoutUpdate().getInt("$supportFleetSpawnFP");
				float fp = fleet.getFleetPoints();
				float f = fp / Math.max(1f, spawnFP);
				if (f > 1) f = 1;
				if (f < 0.1f) f = 0.1f;
				qtyMult *= f;
				
				// Seeded from the fleet's salvage seed, so the random bonuses come out the same
				// each time for the same fleet.
				Random random = Misc.getRandom(Misc.getSalvageSeed(fleet), 7);
				
				// Each amount is (base + random bonus) times qtyMult, truncated. With qtyMult 2,
				// supplies land between 600 and 748.
				int supplies = (int) ((RESUPPLY_SUPPLIES + random.nextInt((int)(RESUPPLY_SUPPLIES * 0.25f))) * qtyMult);
				int fuel = (int) ((RESUPPLY_FUEL + random.nextInt((int)(RESUPPLY_FUEL * 0.25f))) * qtyMult);
				int volatiles = (int) ((RESUPPLY_VOLATILES + random.nextInt((int)(RESUPPLY_VOLATILES * 0.25f))) * qtyMult);
				int tp = (int) ((RESUPPLY_TRANSPLUTONICS + random.nextInt((int)(RESUPPLY_TRANSPLUTONICS * 0.25f))) * qtyMult);
				int machinery = (int) ((RESUPPLY_MACHINERY + random.nextInt((int)(RESUPPLY_MACHINERY * 0.25f))) * qtyMult);
				
				float extMult = 1f;
				// Only crew gets the extended-mode multiplier, and crew is then capped at the
				// player's free crew space so the hand-off can't overfill berths.
				if (Misc.isExtended()) {
					extMult = Global.getSettings().getFloat("ext_resupplyCrewBroughtMult");
				}
				int crew = (int) ((RESUPPLY_CREW + random.nextInt((int)(RESUPPLY_CREW * 0.25f))) * qtyMult * extMult);
				crew = Math.min(crew, playerFleet.getCargo().getFreeCrewSpace());
				
				// Each commodity is added to the player cargo and reported as a gain line in the
				// text panel, in a fixed order.
				cargo.addCommodity(Commodities.SUPPLIES, supplies);
				AddRemoveCommodity.addCommodityGainText(Commodities.SUPPLIES, supplies, text);
				cargo.addCommodity(Commodities.FUEL, fuel);
				AddRemoveCommodity.addCommodityGainText(Commodities.FUEL, fuel, text);
				cargo.addCommodity(Commodities.VOLATILES, volatiles);
				AddRemoveCommodity.addCommodityGainText(Commodities.VOLATILES, volatiles, text);
				cargo.addCommodity(Commodities.RARE_METALS, tp);
				AddRemoveCommodity.addCommodityGainText(Commodities.RARE_METALS, tp, text);
				cargo.addCommodity(Commodities.HEAVY_MACHINERY, machinery);
				AddRemoveCommodity.addCommodityGainText(Commodities.HEAVY_MACHINERY, machinery, text);
				cargo.addCommodity(Commodities.CREW, crew);
				AddRemoveCommodity.addCommodityGainText(Commodities.CREW, crew, text);
				
				// The fleet heads home once it has delivered.
				Misc.giveStandardReturnToSourceAssignments(fleet, true);
			}
		} else if (command.equals("fleetConfirmedNormal")) {
			// Both confirm commands depend on pickFleetDestination having already stored
			// $fleetDest and the fleet type and size in local memory.
			sendSupportFleet(false);
		} else if (command.equals("fleetConfirmedInstant")) {
			sendSupportFleet(true);
		} else if (command.equals("playerHasHighCommand")) {
			return playerHasHighCommand();
		} else if (command.equals("loseContact")) {
			
			// Person source depends on arity: with one parameter it is the entity's active person;
			// with two or more it is an important-person id from the second parameter.
			PersonAPI person = null;
			boolean _dead = false;
			
			if (params.size() == 1) {
				if (entity.getActivePerson() == null) return false;
				person = entity.getActivePerson();	
			} else if (params.size() >= 2) {
				String id = params.get(1).getString(memoryMap);
				person = Global.getSector().getImportantPeople().getPerson(id);
			}
			if (person == null) return false;
			
			// Only exactly three parameters with a true third parameter counts as a death. That
			// skips the reputation hit, while a normal loss costs the player 0.75 reputation with
			// the person.
			if (params.size() == 3 && params.get(2).getBoolean(memoryMap)) {
				_dead = true;
			}
			ContactIntel intel = ContactIntel.getContactIntel(person);
			if (intel == null) return false;

			if (!_dead) {
				CoreReputationPlugin.CustomRepImpact impact = new CoreReputationPlugin.CustomRepImpact();
				impact.delta = -0.75f;
				Global.getSector().adjustPlayerReputation(
						new CoreReputationPlugin.RepActionEnvelope(CoreReputationPlugin.RepActions.CUSTOM,
						impact, null, text, true, true),
						person);
			}
			
			intel.loseContact(dialog);
			
		} else if (command.equals("pickFleetDestination")) {
			
			// Picker candidates are hyperspace anchors of visible, non-deep-space systems. Each
			// must be resolvable back to its system, not deeper in the abyss than the star-system
			// threshold, and within support range of at least one base.
			final ArrayList<SectorEntityToken> systems = new ArrayList<SectorEntityToken>();
			final List<MarketAPI> bases = getPlayerMilitaryBases();
			
			for (StarSystemAPI curr : Global.getSector().getStarSystems()) {
				if (curr.hasTag(Tags.THEME_HIDDEN)) continue;
				if (curr.hasTag("system_not_support_fleet_target")) continue;
				
				if (curr.isDeepSpace()) continue;
				if (curr.getHyperspaceAnchor() == null) continue;
				
				if (Misc.getStarSystemForAnchor(curr.getHyperspaceAnchor()) == null) continue;
				
				float depth = Misc.getAbyssalDepth(curr.getLocation());
				if (depth > HyperspaceAbyssPluginImpl.DEPTH_THRESHOLD_FOR_ABYSSAL_STAR_SYSTEM) continue;
				
				if (isInRangeOfBase(curr, bases)) {
					systems.add(curr.getHyperspaceAnchor());
				}
			}
			
			// Enum.valueOf throws if the stored type or size string is missing or not a constant
			// name, so rules must set both before this command.
			final SupportFleetType type = Enum.valueOf(SupportFleetType.class, local.getString("$fleetType"));
			final SupportFleetSize size = Enum.valueOf(SupportFleetSize.class, local.getString("$fleetSize"));
			
			String title = "Select destination star system for: " + type.getName() + " - " + size.getName();
			dialog.showCampaignEntityPicker(title, "Target:", "Continue",
								Global.getSector().getPlayerFaction(), systems, new BaseCampaignEntityPickerListener() {
				
				// Markers show the player fleet's hyperspace position plus every base.
				// High-command bases are drawn at 1.5 scale so the longer-range sources stand out.
				@Override
				public List<MarkerData> getMarkers() {
					ArrayList<MarkerData> result = new ArrayList<MarkerData>();
					result.add(new MarkerData(Global.getSector().getPlayerFleet().getLocationInHyperspace(), null, null));
					
					for (MarketAPI base : bases) {
						float scale = 1f;
						if (isHighCommand(base)) {
							scale += 0.5f;
						}
						Color c = Global.getSettings().getBasePlayerColor();
						c = Misc.getPositiveHighlightColor();
						MarkerData data = new MarkerData(base.getLocationInHyperspace(), null, c, scale);
						result.add(data);
					}
					
					return result;
				}
	
				@Override
				public void pickedEntity(SectorEntityToken entity) {
					int cost = getFleetCost(entity, bases, type, size);
					local.set("$fleetCost", Misc.getDGSCredits(cost), 0);
					local.set("$fleetDest", entity, 0);
					local.set("$fleetTypeNameInText", size.getName().toLowerCase() + " " + type.getName().toLowerCase(), 0);
					
					int days = getFleetETA(entity, bases);
					local.set("$fleetDays", "" + days, 0);
					
					StarSystemAPI system = Misc.getStarSystemForAnchor(entity);
					local.set("$fleetDestinationName", system.getNameWithLowercaseType(), 0);
					FireBest.fire(null, dialog, memoryMap, "CallFleetTargetSelected");
				}
				public void cancelledEntityPicking() {
					
				}
				
				public String getMenuItemNameOverrideFor(SectorEntityToken entity) {
					StarSystemAPI system = Misc.getStarSystemForAnchor(entity);
					if (system != null) return system.getNameWithLowercaseTypeShort();
					return null;
				}
				
				public String getSelectedTextOverrideFor(SectorEntityToken entity) {
					StarSystemAPI system = Misc.getStarSystemForAnchor(entity);
					if (system != null) return system.getNameWithLowercaseType();
					return null;
				}
				
				
				// Tooltip per candidate: ETA and cost, with the cost turning negative-highlight
				// when it exceeds the player's current credits.
				public void createInfoText(TooltipMakerAPI info, SectorEntityToken entity) {
					int days = getFleetETA(entity, bases);
					int cost = getFleetCost(entity, bases, type, size);
					int credits = (int) Global.getSector().getPlayerFleet().getCargo().getCredits().get();
					Color reqColor = Misc.getHighlightColor();
					Color availableColor = Misc.getHighlightColor();
					if (cost > credits) {
						reqColor = Misc.getNegativeHighlightColor();
					}
					
					info.setParaSmallInsignia();
					
					
					info.beginGrid(250, 2, Misc.getGrayColor());
					info.setGridFontSmallInsignia();
					info.addToGrid(0, 0, "    Estimated days to arrival:", "" + days, availableColor);
					info.addToGrid(1, 0, "    Credits required:", Misc.getDGSCredits(cost), reqColor);
					info.addGrid(0f);
					
				}
				// Selection is blocked unless the player can afford the cost; the same cost
				// formula feeds the tooltip and the stored $fleetCost.
				public boolean canConfirmSelection(SectorEntityToken entity) {
					int cost = getFleetCost(entity, bases, type, size);
					int credits = (int) Global.getSector().getPlayerFleet().getCargo().getCredits().get();
					if (cost <= credits) {
						return true;
					}
					return false;
				}
				public float getFuelColorAlphaMult() {
					return 0f;
				}
				public float getFuelRangeMult() {
					return 0f;
				}
			});
			
			// Returns true right after opening the picker; the rest of the flow runs in the
			// listener callbacks.
			return true;
		} else if (command.equals("addCryosleeperIntel")) {
			// Each of these intel commands creates intel only when none exists yet for the entity,
			// so repeating the rule doesn't duplicate it.
			CryosleeperIntel cryosleeper = CryosleeperIntel.getCryosleeperIntel(entity);
			if (cryosleeper == null) {
				new CryosleeperIntel(entity, dialog.getTextPanel());
			}
		} else if (command.equals("addHypershuntIntel")) {
			HypershuntIntel hypershunt = HypershuntIntel.getHypershuntIntel(entity);
			if (hypershunt == null) {
				new HypershuntIntel(entity, dialog.getTextPanel());
			}
		} else if (command.equals("addWormholeIntel")) {
			addWormholeIntelIfNeeded(entity, dialog.getTextPanel(), true);
		} else if (command.equals("addMarineXP")) {
			float amount = params.get(1).getFloat(memoryMap);
			// The personnel tracker is updated before XP is added, presumably so marine data
			// reflects the current fleet.
			PlayerFleetPersonnelTracker.getInstance().update();
			PlayerFleetPersonnelTracker.getInstance().getMarineData().addXP(amount);
		}
		
		else if (command.equals("mk1_spawnThreatFleet")) {
			StarSystemAPI system = Global.getSector().getStarSystem(NamelessRock.NAMELESS_ROCK_LOCATION_ID);
			
			// The default threat fleet is 1 hive, 1 overseer, 2 destroyers and 4 frigates. The
			// harder variant raises hives to 2 and overseers to 4 and adds a fabricator, while
			// destroyers and frigates stay the same.
			boolean moreDangerous = Misc.isExtended() && Global.getSettings().getBoolean("ext_moreDangerousMkIThreat");

			DisposableThreatFleetManager.ThreatFleetCreationParams threatParams = new DisposableThreatFleetManager.ThreatFleetCreationParams();
			threatParams.numHives = 1;
			threatParams.numOverseers = 1;
			threatParams.numDestroyers = 2;
			threatParams.numFrigates = 4;
			
			if (moreDangerous) {
				threatParams.numFabricators = 1;
				threatParams.numHives = 2;
				threatParams.numOverseers = 4;
			} 
			
			threatParams.fleetType = FleetTypes.PATROL_SMALL;
			
			CampaignFleetAPI fleet = DisposableThreatFleetManager.createThreatFleet(threatParams, new Random());
			ThreatFleetBehaviorScript behavior = new ThreatFleetBehaviorScript(fleet, system);
			behavior.setSeenByPlayer();
			fleet.addScript(behavior);
			// For 10 days the fleet is ordered to intercept the player and is told where the
			// player was last seen, so it engages at once instead of searching.
			fleet.addAssignmentAtStart(FleetAssignment.INTERCEPT, Global.getSector().getPlayerFleet(), 10f, null);
			fleet.getMemoryWithoutUpdate().set("$ai_lastSeenTargetLoc", new Vector2f(Global.getSector().getPlayerFleet().getLocation()), 10f);
			
			// The fleet is added to the fixed system and placed 1000 to 1500 units from the player
			// fleet in a random direction.
			system.addEntity(fleet);
			float radius = 1000f + 500f * (float) Math.random();
			Vector2f loc = Misc.getPointAtRadius(playerFleet.getLocation(), radius);
			fleet.setLocation(loc.x, loc.y);
		}
		
		else if (command.equals("sd7sCreateQarasAgentAndFleet")) {
			
			// Both markets are required: the fleet spawns at qaras and flees to sindria, and
			// either one missing fails the command before anything is created.
			MarketAPI qaras = Global.getSector().getEconomy().getMarket("qaras");
			if (qaras == null) return false;
			
			MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
			if (sindria == null) return false;
			
			// The agent gets a fixed id and is registered as an important person so later rules
			// can find it by that id.
			PersonAPI qaras_agent = Global.getSector().getFaction("sindrian_diktat").createRandomPerson();
			qaras_agent.setRankId(Ranks.SPACE_COMMANDER);
			qaras_agent.setPostId(Ranks.AGENT);
			qaras_agent.setImportance(PersonImportance.LOW);
			qaras_agent.setId("sd7s_qaras_agent");
			Global.getSector().getImportantPeople().addPerson(qaras_agent);
			
			Random random = new Random();
			FleetCreatorMission creator = new FleetCreatorMission(random);
			
			CampaignFleetAPI fleet = FleetFactoryV3.createEmptyFleet("independent", FleetTypes.TRADE_SMUGGLER, qaras);
			if (fleet != null) {
				// Memory flags keep reputation effects low or absent, make the fleet flee the
				// player, keep other fleets from engaging it and block ship recovery.
				fleet.getMemoryWithoutUpdate().set("$sd7s_ref", this);
				fleet.setName("Unidentified Ship");
				fleet.getMemoryWithoutUpdate().set(MemFlags.MEMORY_KEY_NO_REP_IMPACT, true);
				fleet.getMemoryWithoutUpdate().set(MemFlags.MEMORY_KEY_LOW_REP_IMPACT, true);
				fleet.getMemoryWithoutUpdate().set("$cfai_makeFleePlayer", true);
				fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
				fleet.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets", true);
				
				fleet.getMemoryWithoutUpdate().set("$noShipRecovery", true);
				
				fleet.getFleetData().addFleetMember("mercury_Standard");
				fleet.getFleetData().ensureHasFlagship();
				
				Misc.makeImportant(fleet, "sd7s");
				
				qaras.getStarSystem().addEntity(fleet);
				fleet.setLocation(qaras.getPlanetEntity().getLocation().x, qaras.getPlanetEntity().getLocation().y);
				
				// Existing assignments are cleared so the only orders are the return trip to
				// sindria set below.
				creator.setFlagWithReason(fleet, "$forceTOff", true);
				
				fleet.clearAssignments();
				
				fleet.setNoFactionInName(true);
				
				fleet.setCommander(qaras_agent);
				
				Misc.giveStandardReturnAssignments(fleet, sindria.getPrimaryEntity(), "Fleeing to", true);
				fleet.getMemoryWithoutUpdate().set("$fidConifgGen", new SDSevenSons.SD7SqarasAgentFIDConfig());
				
				// The listener sets the global defeat flag on either battle destruction or a
				// defeat report, and records separately whether the player fleet was the primary
				// winner.
				fleet.addEventListener(new BaseFleetEventListener() {
					@Override
					public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason,
							Object param) {
						if(reason == CampaignEventListener.FleetDespawnReason.DESTROYED_BY_BATTLE) {
							Global.getSector().getMemoryWithoutUpdate().set("$sd7s_qarasAgentDefeated", true);
						}
					}
					

					@Override
					public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner,
							BattleAPI battle) {
						if(battle.wasFleetDefeated(fleet, primaryWinner)) {
							if(primaryWinner.equals(Global.getSector().getPlayerFleet())) {
								Global.getSector().getMemoryWithoutUpdate().set("$sd7s_qarasAgentDefeatedByPC", true);
								
							}
							fleet.getMemoryWithoutUpdate().set("$defeated", true);
							Global.getSector().getMemoryWithoutUpdate().set("$sd7s_qarasAgentDefeated", true);
						}
					}
				});
			}
			
			
		}
		return true;
	}
	
	/**
	 * Size gives 1, 2 or 5, times the settings multiplier. A source market whose fleet size
	 * multiplier is above 1 adds 5% of that multiplier, so MEDIUM with settings 1 and market 1.5
	 * yields 2.075. A null source gets no bonus.
	 */
	protected float getResupplyQuantityMult(MarketAPI source, String size) {
		float numShipsMult = 1f;
		if (source != null) {
			numShipsMult = source.getStats().getDynamic().getMod(Stats.COMBAT_FLEET_SIZE_MULT).computeEffective(0);
		}
		
		float qtyMult = 1f;
		if (size == null) size = SupportFleetSize.SMALL.name();
		if (size.equals(SupportFleetSize.MEDIUM.name())) {
			qtyMult = 2f;
		} else if (size.equals(SupportFleetSize.LARGE.name())) {
			qtyMult = 5f;
		}
		
		qtyMult *= RESUPPLY_QUANTITY_MULT;
		
		if (numShipsMult > 1) {
			qtyMult += numShipsMult * 0.05f;
		}
		
		return qtyMult;
	}
	
	/**
	 * Static text describing task force sizes; the size names are passed as highlight arguments
	 * for the format placeholders.
	 */
	private void printTaskForceData() {
		Color h = Misc.getHighlightColor();
		
		text.setFontSmallInsignia();
		text.addPara("一支 %s 特遣舰队有时会编入一艘主力舰，并配以相应数量的巡洋舰与更小的舰船。", h, SupportFleetSize.SMALL.getName().toLowerCase(), "主力舰");
		text.addPara("一支 %s 特遣舰队通常以一至两艘主力舰为核心编成。", h, SupportFleetSize.MEDIUM.getName().toLowerCase(), "one or two capital ships");
		text.addPara("一支 %s 特遣舰队通常拥有多艘主力舰，并配有相应的支援舰船。", h, SupportFleetSize.LARGE.getName().toLowerCase(), "multiple capital ships");
		text.setFontInsignia();
		
		text.addPara("这支部队的具体编成，取决于当时能临时集结到哪些舰船。");
	}
	
	
	/**
	 * Shows the base supplies and fuel times each size multiplier with a null source. That leaves
	 * out the market bonus, random extras and strength scaling, hence "approximate"; LARGE with
	 * settings 1 shows 1500 supplies and 3750 fuel.
	 */
	private void printResupplyFleetData() {
		float iw = 300;
		float vw = 50;
		float opad = 10;
		float initPad = 0f;
		
		Color h = Misc.getHighlightColor();
		
		TooltipMakerAPI info = text.beginTooltip();
		for (SupportFleetSize size : EnumSet.allOf(SupportFleetSize.class)) {
			float qtyMult = getResupplyQuantityMult(null, size.name());
			info.addPara(size.getName() + " " + SupportFleetType.RESUPPLY.getName().toLowerCase() + " (approximate):", initPad, h, size.getName());
			
			info.beginGridFlipped(iw, 1, vw, opad);
			info.addToGrid(0, 0, "supplies", "" + Misc.getWithDGS(Misc.getRounded(RESUPPLY_SUPPLIES * qtyMult)));
			info.addToGrid(0, 1, "fuel", "" + Misc.getWithDGS(Misc.getRounded(RESUPPLY_FUEL * qtyMult)));
			info.addGrid(3);

			initPad = opad;
		}	
		text.addTooltip();
		
		text.addPara("此外，补给舰队还会带来一批挥发物、超钚元素、重型机械与船员。");
		
	}
	
	/**
	 * True if any base reaches the system, with command bases using the longer range. A distance
	 * that rounds to the range at one decimal counts as in range: with range 10, 10.04 LY passes
	 * (round 100 ≤ 100) but 10.06 LY fails (101).
	 */
	protected boolean isInRangeOfBase(StarSystemAPI system, List<MarketAPI> bases) {
		for (MarketAPI base : bases) {
			
			boolean highCommand = false;
			for (Industry ind : base.getIndustries()) {
				if (ind.getSpec().hasTag(Industries.TAG_COMMAND)) {
					highCommand = true;
					break;
				}
			}
			
			float checkRange = MILITARY_BASE_SUPPORT_RANGE_LY;
			if (highCommand) {
				checkRange = HIGH_COMMAND_SUPPORT_RANGE_LY;
			}
			
			float dist = Misc.getDistanceLY(system.getLocation(), base.getLocationInHyperspace());
			if (dist > checkRange && Math.round(dist * 10f) <= checkRange * 10f) {
				dist = checkRange;
			}
			if (dist <= checkRange) return true;
		}
		return false;
	}
	
	/**
	 * Travel days from the closest base, truncated and never below 2; an empty base list gives 0.
	 */
	protected int getFleetETA(SectorEntityToken target, List<MarketAPI> bases) {
		if (bases.isEmpty()) return 0;
		
		Pair<MarketAPI, Float> from = findClosest(target, bases);
		if (from == null) return 0;
		
		float days = RouteLocationCalculator.getTravelDays(from.one.getPrimaryEntity(), target);
		if (days < 2) {
			days = 2;
		}
		
		return (int) days;
	}
	
	/**
	 * The base cost comes from a settings array indexed by size ordinal. Whole travel days add 1%
	 * each and the extended multiplier applies last; base 10000 with 12.7 days gives 10000 × 1.12
	 * = 11200.
	 */
	protected int getFleetCost(SectorEntityToken target, List<MarketAPI> bases, SupportFleetType type, SupportFleetSize size) {
		if (bases.isEmpty()) return 0;
		 
		Pair<MarketAPI, Float> from = findClosest(target, bases);
		float days = RouteLocationCalculator.getTravelDays(from.one.getPrimaryEntity(), target);
		
		float cost = 0;
		float mult = 1f;
		switch (type) {
		case RESUPPLY:
			cost = Global.getSettings().getIntFromArray("resupplyFleetCostBase", size.ordinal());
			if (Misc.isExtended()) mult = Global.getSettings().getFloat("ext_resupplyFleetCostMult");
			break;
		case TASK_FORCE:
			cost = Global.getSettings().getIntFromArray("taskForceCostBase", size.ordinal());
			if (Misc.isExtended()) mult = Global.getSettings().getFloat("ext_taskForceCostMult");
			break;
		default:
			break;
		}
		
		// +1% for every day of travel
		cost = cost * (1f + (int)days * 0.01f); 
		
		return (int) (cost * mult);
	}
	
	/**
	 * Linear scan by hyperspace light-year distance. It always returns a Pair; with an empty list
	 * the market is null and the distance Float.MAX_VALUE, so callers must check the list rather
	 * than the pair.
	 */
	protected Pair<MarketAPI, Float> findClosest(SectorEntityToken target, List<MarketAPI> bases) {
		float minDist = Float.MAX_VALUE;
		MarketAPI closest = null;
		
		for (MarketAPI curr : bases) {
			float dist = Misc.getDistanceLY(target.getLocationInHyperspace(), curr.getLocationInHyperspace());
			if (dist < minDist) {
				minDist = dist;
				closest = curr;
			}
		}
		
		return new Pair<MarketAPI, Float>(closest, minDist);
	}
	
	/**
	 * The next three checks scan every player market's industries for a given spec tag: command,
	 * command, patrol.
	 */
	protected boolean playerHasHighCommand() {
		for (MarketAPI market : Misc.getPlayerMarkets(false)) {
			for (Industry ind : market.getIndustries()) {
				if (ind.getSpec().hasTag(Industries.TAG_COMMAND)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	protected boolean isHighCommand(MarketAPI market) {
		for (Industry ind : market.getIndustries()) {
			if (ind.getSpec().hasTag(Industries.TAG_COMMAND)) {
				return true;
			}
		}		
		return false;
	}
	
	/**
	 * True only when a patrol HQ exists and no military or command industry exists anywhere; in
	 * that case patrol HQs count as fleet sources.
	 */
	protected boolean playerOnlyHasPatrolHQ() {
		if (playerHasPatrolHQ() && !playerHasMilitaryBaseOrHighCommand()) {
			return true;
		}
		return false;
	}
	
	protected boolean playerHasPatrolHQ() {
		for (MarketAPI market : Misc.getPlayerMarkets(false)) {
			for (Industry ind : market.getIndustries()) {
				if (ind.getSpec().hasTag(Industries.TAG_PATROL)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	protected boolean playerHasMilitaryBaseOrHighCommand() {
		for (MarketAPI market : Misc.getPlayerMarkets(false)) {
			for (Industry ind : market.getIndustries()) {
				if (ind.getSpec().hasTag(Industries.TAG_MILITARY) ||
						ind.getSpec().hasTag(Industries.TAG_COMMAND)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * A market is added once per matching industry, so a market with two qualifying industries
	 * appears twice. That is harmless for range, closest-base and cost checks, but draws a
	 * duplicate marker.
	 */
	protected  List<MarketAPI> getPlayerMilitaryBases() {
		List<MarketAPI> result = new ArrayList<MarketAPI>();
		
		boolean allowPatrolHQ = playerOnlyHasPatrolHQ();
		
		for (MarketAPI market : Misc.getPlayerMarkets(false)) {
			for (Industry ind : market.getIndustries()) {
				if (ind.getSpec().hasTag(Industries.TAG_MILITARY) ||
					ind.getSpec().hasTag(Industries.TAG_COMMAND)) {
					result.add(market);
				} else if (allowPatrolHQ) {
					if (ind.getSpec().hasTag(Industries.TAG_PATROL)) {
						result.add(market);
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Static so other code can add wormhole intel with the same no-duplicate check.
	 */
	public static void addWormholeIntelIfNeeded(SectorEntityToken entity, TextPanelAPI textPanel,
			boolean deployed) {
		WormholeIntel wormhole = WormholeIntel.getWormholeIntel(entity);
		if (wormhole == null) {
			new WormholeIntel(entity, textPanel, deployed);
		}
	}
	
	/**
	 * Re-derives the bases and closest source at confirm time rather than trusting the picker,
	 * then reads type and size again from local memory. Intel is added only when a route was
	 * created and the destination anchor still maps to a system.
	 */
	public void sendSupportFleet(boolean fastMode) {
		List<MarketAPI> bases = getPlayerMilitaryBases();
		SectorEntityToken entity = local.getEntity("$fleetDest");
		if (entity == null) return;
		
		Pair<MarketAPI, Float> from = findClosest(entity, bases);
		if (from == null) return;
		
		SupportFleetType type = Enum.valueOf(SupportFleetType.class, local.getString("$fleetType"));
		SupportFleetSize size = Enum.valueOf(SupportFleetSize.class, local.getString("$fleetSize"));

		RouteManager.RouteData route = SupportFleetSpawner.addSupportFleetRoute(type, size, entity, from.one, fastMode);
		
		StarSystemAPI system = Misc.getStarSystemForAnchor(entity);
		if (system == null) return;
		
		if (route != null) {
			SupportFleetIntel intel = new SupportFleetIntel(route, system, type, size);
			Global.getSector().getIntelManager().addIntel(intel, false, text);
		}
	}
	
}
