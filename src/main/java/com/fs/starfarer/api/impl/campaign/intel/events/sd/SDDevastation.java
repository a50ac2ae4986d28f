/*
 * Tracks a story event whose progress, capped at PROGRESS_MAX, measures damage done to the
 * Sindrian Diktat in the Askonia system. The constructor stores the one live instance under a
 * sector memory key, and notifyEnded clears it. Progress comes from the market, fuel and
 * high-command factors added in setup, and from battle reports. reportBattleOccurred turns fleet
 * points lost by the two Diktat factions into progress, and doSpecialFleetCheck adds one-time
 * factors when certain commanders' fleets are beaten. When an SDResolution instance exists, the
 * same results are copied into it, with signs that depend on which faction lost.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.ids.People;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.EventFactor;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTracker;

import java.awt.Color;
import java.util.EnumSet;
import java.util.Set;

/**
 * Implements FleetEventListener so that despawn reports and battle reports both reach
 * doSpecialFleetCheck and the loss tally below.
 */
public class SDDevastation extends BaseEventIntel implements FleetEventListener {

	/**
	 * Stage ids in progress order; setup gives each one a threshold, and getStageIconImpl builds
	 * sprite keys from the constant names, so renaming a constant changes which sprite is looked
	 * up.
	 */
	public static enum Stage {
		START,
		LEVEL_1,
		LEVEL_2,
		LEVEL_3,
		LEVEL_4,
		FINAL,
	}
	
	/**
	 * Days a commander id stays in personalFleetDefeats after a defeat has counted; advanceImpl
	 * converts elapsed time to days before advancing the tracker.
	 */
	public static float PERSONAL_FLEET_DEFEAT_TIMEOUT = 1000f;
	
	/**
	 * Stage thresholds, from START at 0 up to FINAL at PROGRESS_MAX; setup passes these values to
	 * addStage when it runs.
	 */
	public static int PROGRESS_MAX = 500;
	public static int PROGRESS_1 = 100;
	public static int PROGRESS_2 = 200;
	public static int PROGRESS_3 = 300;
	public static int PROGRESS_4 = 400;
	
	/**
	 * Creates the event on first use, with no text panel and no intel notification, then adds the
	 * factor; the constructor stores itself under KEY, so the second get() returns the new
	 * instance.
	 */
	public static void addFactorCreateIfNecessary(EventFactor factor, InteractionDialogAPI dialog) {
		if (get() == null) {
			new SDDevastation(null, false);
		}
		if (get() != null) {
			get().addFactor(factor, dialog);
		}
	}
	
	/**
	 * Sector memory key holding the live instance; get() returns null before the constructor runs
	 * and after notifyEnded unsets the key.
	 */
	public static String KEY = "$sdd_ref";
	public static SDDevastation get() {
		return (SDDevastation) Global.getSector().getMemoryWithoutUpdate().get(KEY);
	}
	
	/**
	 * Commander ids whose personal-fleet defeat has already counted, each kept for
	 * PERSONAL_FLEET_DEFEAT_TIMEOUT days.
	 */
	protected TimeoutTracker<String> personalFleetDefeats = new TimeoutTracker<String>();
	
	/**
	 * Stores the instance under KEY before setup and before the intel manager receives it, so
	 * get() already finds it while setup runs; the withIntelNotification flag is inverted before
	 * it is passed to addIntel.
	 */
	public SDDevastation(TextPanelAPI text, boolean withIntelNotification) {
		Global.getSector().getMemoryWithoutUpdate().set(KEY, this);
		setup();
		Global.getSector().getIntelManager().addIntel(this, !withIntelNotification, text);
	}
	
	/**
	 * Clears factors and stages first so the event is rebuilt from scratch; it then adds six
	 * stages and up to five factors.
	 */
	protected void setup() {
		factors.clear();
		stages.clear();
		
		setMaxProgress(PROGRESS_MAX);
		
		addStage(Stage.START, 0);
		addStage(Stage.LEVEL_1, PROGRESS_1, StageIconSize.SMALL);
		addStage(Stage.LEVEL_2, PROGRESS_2, StageIconSize.MEDIUM);
		addStage(Stage.LEVEL_3, PROGRESS_3, StageIconSize.MEDIUM);
		addStage(Stage.LEVEL_4, PROGRESS_4, StageIconSize.MEDIUM);
		addStage(Stage.FINAL, PROGRESS_MAX, StageIconSize.LARGE);
		
		// addMarketFactor skips missing or decivilized markets, so there can be fewer than three
		// instability factors.
		addMarketFactor("sindria");
		addMarketFactor("volturn");
		addMarketFactor("cruor");
		
		addFactor(new SDDFuelFactor());
		addFactor(new SDDHighCommandFactor());
	}
	
	/**
	 * Returns without adding anything when the id is not in the economy or the market has the
	 * decivilized condition; for example, a decivilized volturn yields no factor.
	 */
	protected void addMarketFactor(String marketId) {
		MarketAPI market = Global.getSector().getEconomy().getMarket(marketId);
		if (market == null) return;
		if (market.hasCondition("decivilized")) return;
		addFactor(new SDDInstabilityFactor(market));
	}
	
	/**
	 * Deserialization hook that returns the loaded instance as it is.
	 */
	protected Object readResolve() {
		return this;
	}

	@Override
	protected void notifyEnding() {
		super.notifyEnding();
	}
	
	@Override
	protected void notifyEnded() {
		// KEY is unset after the base class finishes, so get() returns null from then on, and
		// addFactorCreateIfNecessary would then build a new event.
		super.notifyEnded();
		Global.getSector().getMemoryWithoutUpdate().unset(KEY);
	}
	
	@Override
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
		// The base helper writes the updates for factor changes and returns true when it did; only
		// other updates fall through to the stage text below.
		if (addEventFactorBulletPoints(info, mode, isUpdate, tc, initPad)) return;
		
		Color h = Misc.getHighlightColor();
		
		// Stage-reached updates carry the reached stage's data as the list-info parameter; one
		// paragraph is written for each of LEVEL_1 to FINAL, and none for START.
		if (isUpdate && getListInfoParam() instanceof EventStageData) {
			EventStageData esd = (EventStageData) getListInfoParam();
			if (esd.id == Stage.LEVEL_1) {
				info.addPara("\u8f9b\u8fbe\u5f3a\u6743\u5f00\u59cb\u627f\u53d7\u5185\u6218\u7684\u540e\u679c\u3002", tc, initPad);
			}
			if (esd.id == Stage.LEVEL_2) {
				info.addPara("\u8f9b\u8fbe\u5f3a\u6743\u7684\u8230\u961f\u4e0e\u4ea7\u4e1a\u6b63\u906d\u53d7\u65e5\u76ca\u6c89\u91cd\u7684\u635f\u5931\u3002", tc, initPad);
			}
			if (esd.id == Stage.LEVEL_3) {
				info.addPara("\u8f9b\u8fbe\u5f3a\u6743\u5df2\u65e0\u6cd5\u963b\u6b62\u707e\u96be\u5728 Askonia \u661f\u7cfb\u8513\u5ef6\u3002", tc, initPad);
			}
			if (esd.id == Stage.LEVEL_4) {
				info.addPara("\u8f9b\u8fbe\u5f3a\u6743\u5df2\u5728\u6218\u706b\u4e0e\u53db\u4e71\u7684\u6467\u6b8b\u4e0b\u6fd2\u4e8e\u762b\u75ea\u3002", tc, initPad);
			}
			if (esd.id == Stage.FINAL) {
				info.addPara("Askonia \u661f\u7cfb\u5df2\u6210\u5e9f\u589f\u3002\u8f9b\u8fbe\u5f3a\u6743\u5b9e\u9645\u4e0a\u5df2\u7ecf\u8986\u706d\u3002", tc, initPad);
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

	@Override
	public void addStageDescriptionText(TooltipMakerAPI info, float width, Object stageId) {
		float opad = 10f;
		float small = 0f;

		Color h = Misc.getHighlightColor();
		
		// Returns early for a stage id with no data; the description is shown only under the stage
		// that is both active and the latest reached, with no top padding.
		EventStageData stage = getDataFor(stageId);
		if (stage == null) return;
		
		
		if (isStageActiveAndLast(stageId)) {
			addStageDesc(info, stageId, small, false);
		}
	}
	
	/**
	 * Writes a single paragraph for the given Stage id, and nothing for an id outside Stage; the
	 * stage panel and the stage tooltip share it.
	 */
	public void addStageDesc(TooltipMakerAPI info, Object stageId, float initPad, boolean forTooltip) {
		
		float opad = 10f;
		Color h = Misc.getHighlightColor();

		if (stageId == Stage.START) {
			info.addPara("\u8f9b\u8fbe\u5f3a\u6743\u7684\u8230\u961f\u4e0e\u57fa\u7840\u8bbe\u65bd\uff0c\u72b6\u51b5\u4e0e\u8fd1\u51e0\u4e2a\u661f\u5386\u5e74\u5927\u81f4\u76f8\u540c\u3002", initPad);
		} else if (stageId == Stage.LEVEL_1) {
			info.addPara("\u8f9b\u8fbe\u5f3a\u6743\u7684\u519b\u670d\u4e0d\u518d\u90a3\u6837\u9c9c\u4eae\uff0c\u8230\u8239\u7684\u5916\u58f3\u4e5f\u4e0d\u518d\u5149\u6d01\u5982\u65b0\u3002\u51b2\u7a81\u7684\u540e\u679c\u5f00\u59cb\u663e\u9732\u3002", initPad);
		} else if (stageId == Stage.LEVEL_2) {
			info.addPara("Askonia \u7684\u5904\u5883\u5199\u5728\u4eba\u4eec\u8138\u4e0a\u2014\u2014\u4e0d\u518d\u90a3\u6837\u6e34\u671b\u6218\u6597\uff0c\u53ea\u5269\u9634\u6c89\u4e0e\u6050\u60e7\u3002\u523a\u9f3b\u7684\u6d53\u70df\u5f25\u6f2b\u5728\u6218\u8230\u4e0e\u6c11\u7528\u5c45\u4f4f\u7ad9\u7684\u7a7a\u6c14\u91cc\uff0c\u4e24\u8005\u90fd\u5728\u627f\u53d7\u66b4\u529b\u4e0e\u6bc1\u706d\u3002", initPad);
		} else if (stageId == Stage.LEVEL_3) {
			info.addPara("Scars of rebellion and war are evident throughout the Askonia system. Cold wrecks drift on lost orbits; the corridors of civilian habitats have grown checkpoints and battle-damage.", initPad);
		} else if (stageId == Stage.LEVEL_4) {
			info.addPara("\u6614\u65e5\u6ee1\u8f7d\u71c3\u6599\u7684\u8d38\u6613\u8239\u961f\u5f80\u6765\u7684\u822a\u9053\u4e0a\uff0c\u5982\u4eca\u6f02\u7740\u88ab\u51fb\u6bc1\u7684\u9057\u5f03\u8239\u3002\u57ce\u5e02\u5728\u71c3\u70e7\uff0c\u5de5\u4e1a\u533a\u5192\u7740\u4f59\u70df\uff0c\u5929\u7a7a\u5c61\u5c61\u88ab\u65b0\u7684\u6218\u6597\u4e0e\u6740\u622e\u7684\u661f\u706b\u7167\u4eae\u3002", initPad);
		} else if (stageId == Stage.FINAL) {
			info.addPara("The Sindrian Diktat is in ruin. It's fleets are burned and scattered, or rife with mutiny; its planets engulfed in endless uprisings, their industries crumbling. The grim faces on the news-holos ask the silent question: what is there left to be fought over?", initPad);
		}
	}
	
	@Override
	public TooltipMakerAPI.TooltipCreator getStageTooltipImpl(Object stageId) {
		// Builds a tooltip with the stage title, the same description as the stage panel, and the
		// progress that stage requires; it returns null when the id has no stage data, and the
		// anonymous class captures esd as final.
		final EventStageData esd = getDataFor(stageId);
		if (esd != null) {
			return new BaseFactorTooltip() {
				@Override
				public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
					float opad = 10f;
					
					if (esd.id == Stage.START) {
						tooltip.addTitle("Untouched");
					} else if (esd.id == Stage.LEVEL_1) {
						tooltip.addTitle("Suffering");
					} else if (esd.id == Stage.LEVEL_2) {
						tooltip.addTitle("Faltering");
					} else if (esd.id == Stage.LEVEL_3) {
						tooltip.addTitle("Widespread Destruction");
					} else if (esd.id == Stage.LEVEL_4) {
						tooltip.addTitle("Devastated");
					} else if (esd.id == Stage.FINAL) {
						tooltip.addTitle("\u5f7b\u5e95\u6bc1\u706d");
					}
					
					addStageDesc(tooltip, esd.id, opad, true);
					esd.addProgressReq(tooltip, opad);
				}
			};
		}
		return null;
	}

	
	@Override
	public String getIcon() {
		return Global.getSettings().getSpriteName("events", "sd_devastation");
	}
	
	@Override
	protected String getStageIconImpl(Object stageId) {
		// The EnumSet holds every Stage, so any Stage id yields sd_devastation_ plus its constant
		// name, for example sd_devastation_LEVEL_2; only non-Stage ids fall back to the plain
		// event icon.
		EventStageData esd = getDataFor(stageId);
		if (esd == null) return null;
		
		if (EnumSet.of(
				Stage.START,
				Stage.LEVEL_1,
				Stage.LEVEL_2,
				Stage.LEVEL_3,
				Stage.LEVEL_4,
				Stage.FINAL
				).contains(esd.id)) {
			return Global.getSettings().getSpriteName("events", "sd_devastation_" + ((Stage) esd.id).name());
		}
		return Global.getSettings().getSpriteName("events", "sd_devastation");
	}

	@Override
	public Color getBarColor() {
		// Negative highlight colour, blended a quarter of the way toward black.
		Color color = Misc.getNegativeHighlightColor();
		return Misc.interpolateColor(color, Color.black, 0.25f);
	}
	
	@Override
	public Color getBarProgressIndicatorColor() {
		return super.getBarProgressIndicatorColor();
	}
	
	@Override
	protected int getStageImportance(Object stageId) {
		return super.getStageImportance(stageId);
	}

	@Override
	protected String getName() {
		return "Sindrian Diktat Devastation";
	}

	@Override
	public void reportFleetDespawnedToListener(CampaignFleetAPI curr, CampaignEventListener.FleetDespawnReason reason, Object param) {
		// Only despawns caused by battle or by running out of members are checked; all other
		// reasons are ignored.
		if (reason == CampaignEventListener.FleetDespawnReason.DESTROYED_BY_BATTLE || 
			reason == CampaignEventListener.FleetDespawnReason.NO_MEMBERS) {
			doSpecialFleetCheck(curr);
		}
	}
	
	
	/**
	 * Checks four commanders in turn. A fleet counts only when that person commands it and it has
	 * under 100 fleet points, and only once per PERSONAL_FLEET_DEFEAT_TIMEOUT days for each
	 * commander id. The method returns true when it records a factor and false for a repeat or a
	 * non-matching fleet. The despawn listener and reportBattleOccurred can both call it for the
	 * same fleet; the tracker stops the second call from counting twice.
	 */
	public boolean doSpecialFleetCheck(CampaignFleetAPI curr) {
		if (curr.getCommander() == People.getPerson(People.CADEN) && curr.getFleetPoints() < 100) {
			String id = curr.getCommander().getId();
			if (personalFleetDefeats.contains(id)) return false;
			personalFleetDefeats.add(id, PERSONAL_FLEET_DEFEAT_TIMEOUT);
			// Adds devastation progress, then copies it to SDResolution: a positive amount for a
			// sindrian_diktat fleet, the negated amount for diktat_achilles, and nothing for other
			// factions.
			addFactor(new CadenFleetFactor(curr.getName() + " destroyed", SDDPoints.CADEN_FLEET), null);
			if (SDResolution.get() != null) {
				if (curr.getFaction().getId().equals("sindrian_diktat")) {
					SDResolution.get().addFactor(new CadenFleetFactor(curr.getName() + " defeated", SDRPoints.CADEN_FLEET), null);
				} else if (curr.getFaction().getId().equals("diktat_achilles")) {
					SDResolution.get().addFactor(new CadenFleetFactor(curr.getName() + " defeated", -SDRPoints.CADEN_FLEET), null);
				}
			}
			// This sector memory flag is set whether or not SDResolution exists.
			Global.getSector().getMemoryWithoutUpdate().set("$cadenDefeatedDuringStandoff", true);
			return true;
		}
		if (curr.getCommander() == People.getPerson(People.HYDER) && curr.getFleetPoints() < 100) {
			String id = curr.getCommander().getId();
			if (personalFleetDefeats.contains(id)) return false;
			personalFleetDefeats.add(id, PERSONAL_FLEET_DEFEAT_TIMEOUT);
			addFactor(new HyderFleetFactor(curr.getName() + " destroyed", SDDPoints.HYDER_FLEET), null);
			if (SDResolution.get() != null) {
				if (curr.getFaction().getId().equals("sindrian_diktat")) {
					SDResolution.get().addFactor(new HyderFleetFactor(curr.getName() + " defeated", SDRPoints.HYDER_FLEET), null);
				} else if (curr.getFaction().getId().equals("diktat_achilles")) {
					SDResolution.get().addFactor(new HyderFleetFactor(curr.getName() + " defeated", -SDRPoints.HYDER_FLEET), null);
				}
			}
			Global.getSector().getMemoryWithoutUpdate().set("$hyderDefeatedDuringStandoff", true);
			return true;
		}
		// The last two commanders add no devastation progress; they add a factor only to
		// SDResolution when it exists, but the timeout starts either way.
		if (curr.getCommander() == People.getPerson(People.ACHILLES) && curr.getFleetPoints() < 100) {
			String id = curr.getCommander().getId();
			if (personalFleetDefeats.contains(id)) return false;
			personalFleetDefeats.add(id, PERSONAL_FLEET_DEFEAT_TIMEOUT);
			if (SDResolution.get() != null) {
				SDResolution.get().addFactor(new AchillesFleetFactor(), null);
			}
			return true;
		}
		if (curr.getCommander() == People.getPerson(People.HECTOR) && curr.getFleetPoints() < 100) {
			String id = curr.getCommander().getId();
			if (personalFleetDefeats.contains(id)) return false;
			personalFleetDefeats.add(id, PERSONAL_FLEET_DEFEAT_TIMEOUT);
			if (SDResolution.get() != null) {
				SDResolution.get().addFactor(new HectorFleetFactor(), null);
			}
			return true;
		}
		return false;
	}

	@Override
	public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
		// Battles reported once the event is ending or has ended add nothing.
		if (isEnded() || isEnding()) return;
		
		// Askonia is taken to be the star system of the sindria market; if that market is missing,
		// the battle is ignored.
		MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
		if (sindria == null) return;
		StarSystemAPI askonia = sindria.getStarSystem();
		
		for (CampaignFleetAPI curr : battle.getSnapshotBothSides()) {
			if (curr.getContainingLocation() != askonia) return;
			
			// A station-mode fleet with no members left counts as a destroyed station: it adds
			// fixed devastation points, plus resolution points signed by faction, as for
			// commanders.
			if (curr.isStationMode() && curr.getFleetData().getMembersListCopy().isEmpty()) {
				boolean diktat = curr.getFaction().getId().equals("sindrian_diktat");
				boolean achilles = curr.getFaction().getId().equals("diktat_achilles");
				
				addFactor(new SDStationDestroyedFactor(SDDPoints.STATION_DESTROYED, curr.getName()));
				if (SDResolution.get() != null) {
					if (diktat) {
						SDResolution.get().addFactor(new SDStationDestroyedFactor(SDRPoints.STATION_DESTROYED, curr.getName()));
					} else if (achilles) {
						SDResolution.get().addFactor(new SDStationDestroyedFactor(-SDRPoints.STATION_DESTROYED, curr.getName()));
					}
				}
			}
		}
		
		// Runs the commander check on the current fleets of both sides, not on the snapshots.
		for (CampaignFleetAPI curr : battle.getBothSides()) {
			doSpecialFleetCheck(curr);
		}
		
		float fpDestroyedDiktat = 0f;
		float fpDestroyedAchilles = 0f;
		float lgFPDestroyed = 0f;
		float fpDestroyedTrader = 0f;
		// Sums lost fleet points by category and skips commanders' fleets and other factions. Each
		// loss goes into exactly one bucket: trader first, then any fleet whose name contains
		// lion's guard, then the faction buckets. Trader and lion's guard losses are scaled by
		// their SDDPoints multipliers.
		for (CampaignFleetAPI other : battle.getSnapshotBothSides()) {
			if (isSpecialFleet(other)) continue;
			if (other.getFaction() == null) continue;

			boolean diktat = other.getFaction().getId().equals("sindrian_diktat");
			boolean achilles = other.getFaction().getId().equals("diktat_achilles");
			if (!diktat && !achilles) continue;
			
			boolean trader = Misc.isTrader(other);
			boolean lg = other.getName().toLowerCase().contains("lion's guard");
			
			for (FleetMemberAPI loss : Misc.getSnapshotMembersLost(other)) {
				if (trader) {
					fpDestroyedTrader += loss.getFleetPointCost() * SDDPoints.FP_MULT_TRADE_FLEET;
				} else if (lg) {
					lgFPDestroyed += loss.getFleetPointCost() * SDDPoints.FP_MULT_LG_FLEET;
				} else if (diktat) {
					fpDestroyedDiktat += loss.getFleetPointCost();
				} else if (achilles) {
					fpDestroyedAchilles += loss.getFleetPointCost();
				}
			}
		}
		
		// Devastation merges both factions' ordinary losses into one general factor; any bucket
		// with a positive total yields at least one point.
		int points = computeProgressPoints(fpDestroyedDiktat + fpDestroyedAchilles, SDDPoints.FP_PER_POINT);
		if (points > 0) {
			addFactor(new SDShipsDestroyedFactor(points, SDShipsDestroyedFactor.ShipsDestroyedType.GENERAL));
		}
		
		points = computeProgressPoints(lgFPDestroyed, SDDPoints.FP_PER_POINT);
		if (points > 0) {
			addFactor(new SDLGShipsDestroyedFactor(points));
		}
		
		points = computeProgressPoints(fpDestroyedTrader, SDDPoints.FP_PER_POINT);
		if (points > 0) {
			addFactor(new SDDTradeShipsDestroyedFactor(points));
		}
		
		// Resolution scores ordinary Diktat and lion's guard losses as positive absolutist points
		// and Achilles-faction losses as negative reformer points; trader losses are not counted
		// here.
		if (SDResolution.get() != null) {
			points = computeProgressPoints(fpDestroyedDiktat + lgFPDestroyed, SDRPoints.FP_PER_POINT);
			if (points > 0) {
				SDResolution.get().addFactor(new SDShipsDestroyedFactor(points, SDShipsDestroyedFactor.ShipsDestroyedType.ABSOLUTIST));
			}
			
			points = computeProgressPoints(fpDestroyedAchilles, SDRPoints.FP_PER_POINT);
			if (points > 0) {
				SDResolution.get().addFactor(new SDShipsDestroyedFactor(-points, SDShipsDestroyedFactor.ShipsDestroyedType.REFORMER));
			}
		}
	}
	
	/**
	 * True when the commander is any of the four people handled by doSpecialFleetCheck, whatever
	 * the fleet's size; a null fleet gives false.
	 */
	public static boolean isSpecialFleet(CampaignFleetAPI fleet) {
		if (fleet == null) return false;
		if (fleet.getCommander() == People.getPerson(People.HYDER) ||
			fleet.getCommander() == People.getPerson(People.ACHILLES) ||
			fleet.getCommander() == People.getPerson(People.HECTOR) ||
			fleet.getCommander() == People.getPerson(People.CADEN)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Divides, rounds to the nearest integer, and floors any positive loss at one point. For
	 * example, 25 FP at 10 per point gives round(2.5) = 3, while 3 FP gives round(0.3) = 0, raised
	 * to 1; zero or negative input gives 0.
	 */
	public static int computeProgressPoints(float fleetPointsDestroyed, float pointsPer) {
		if (fleetPointsDestroyed <= 0) return 0;
		int points = Math.round(fleetPointsDestroyed / pointsPer);
		if (points < 1) points = 1;
		return points;
	}
	
	
	@Override
	public Set<String> getIntelTags(SectorMapAPI map) {
		Set<String> tags = super.getIntelTags(map);
		tags.add("Story");
		tags.add("sindrian_diktat");
		return tags;
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		
		// Converts the frame's elapsed time to days so that defeat timeouts count down in game
		// days.
		float days = Global.getSector().getClock().convertToDays(amount);
		
		personalFleetDefeats.advance(days);
	}

	@Override
	protected void notifyStageReached(EventStageData stage) {
		Object id = stage.id;
		Stage firstLevel = Stage.LEVEL_1;
	}
	
	@Override
	public boolean withMonthlyFactors() {
		return true;
	}
	
	@Override
	protected String getSoundForStageReachedUpdate(Object stageId) {
		return super.getSoundForStageReachedUpdate(stageId);
	}
	
	@Override
	protected String getSoundForOneTimeFactorUpdate(EventFactor factor) {
		return null;
	}


}
