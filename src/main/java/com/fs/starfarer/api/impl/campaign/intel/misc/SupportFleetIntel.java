/*
 * Tracks a player-requested support fleet from organization at a market, through travel to a
 * destination system and waiting there, to its return, and presents that state as intel. While the
 * route is alive, the phase is read from the route's current segment. Once the route has expired
 * and a fleet is still active, this intel drives the fleet itself: it counts down operational
 * time, reissues follow or hold orders based on fleet memory flags, and pulls a following fleet
 * back near the player after it has been out of sight. The constructor registers the object as a
 * sector script so that advance runs, and notifyEnded removes it.
 */
package com.fs.starfarer.api.impl.campaign.intel.misc;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager.RouteData;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager.RouteSegment;
import com.fs.starfarer.api.impl.campaign.fleets.SupportFleetAssignmentAI;
import com.fs.starfarer.api.impl.campaign.fleets.SupportFleetSpawner;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.MiscCMD.SupportFleetSize;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.MiscCMD.SupportFleetType;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class SupportFleetIntel extends BaseIntelPlugin {

	/**
	 * Memory keys set on the fleet by the assignment methods, with a 10000-day expiry. isFollowing
	 * and isStaying test only for their presence, so the standing order lives in fleet memory
	 * rather than in a field.
	 */
	public static String SUPPORT_FLEET_FOLLOW = "$supportFleetFollow";
	public static String SUPPORT_FLEET_STAY = "$supportFleetStay";
	
	/**
	 * List-info parameters passed to sendUpdateIfPlayerHasIntel. getName, getCommMessageSound and
	 * addBulletPoints compare getListInfoParam against these same instances to choose the title,
	 * sound and text.
	 */
	public static String ARRIVAL_UPDATE = "arrival_update";
	public static String RETURN_UPDATE = "return_update";
	public static String RETURN_WARNING = "return_warning";

	/**
	 * Operational time is kept in days. A fleet starts with 90 days, each extension adds 60, and
	 * the warning goes out once fewer than 5 days remain.
	 */
	public static float MAX_OPERATIONAL_TIME = 90f;
	public static float OPERATIONAL_TIME_PER_EXTENSION = 60f;
	public static float OP_TIME_WARNING_DAYS = 5f;
	
	protected RouteData route;
	protected StarSystemAPI dest;
	protected SupportFleetType type;
	protected SupportFleetSize size;
	
	/**
	 * Each flag limits its update to a single send. extendOpTime resets sentWarning, so a warning
	 * can be sent again after an extension.
	 */
	protected boolean sentArrival = false;
	protected boolean sentReturn = false;
	protected boolean sentWarning = false;
	
	/**
	 * Decreases only while the intel is in control. For example, 90 days minus 86 elapsed leaves
	 * 4, which is below the 5-day threshold, so the warning is sent on the next interval tick.
	 */
	protected float operationalTimeRemaining = MAX_OPERATIONAL_TIME; 
	/**
	 * Throttles the warning, relocation and reassignment checks so they run every 0.1 to 0.3 game
	 * days rather than every frame.
	 */
	protected IntervalUtil interval = new IntervalUtil(0.1f, 0.3f);
	/**
	 * Counts consecutive days that a following fleet has been invisible to the player fleet. It
	 * resets to zero when the fleet is seen, is not following, or is moved near the player.
	 */
	protected float daysOutOfSight = 0f;
	
	public SupportFleetIntel(RouteData route, StarSystemAPI dest, SupportFleetType type, SupportFleetSize size) {
		this.route = route;
		this.dest = dest;
		this.type = type;
		this.size = size;
		
		Global.getSector().addScript(this);
	}

	
	@Override
	public void advance(float amount) {
		super.advance(amount);
		
		// A lost fleet ends the intel as a return does, with no further update.
		if (isFleetLost()) {
			endAfterDelay();
			return;
		}
		
		// Arrival is announced only if no follow or stay order is already in place. The flag is
		// set either way, so a later wait phase never sends it.
		if (isWaiting() && !sentArrival) {
			if (!isFollowing() && !isStaying()) {
				sendUpdateIfPlayerHasIntel(ARRIVAL_UPDATE, false);
			}
			sentArrival = true;
		}
		
		// Reaching the return phase, or getting the returning flag, announces the return once and
		// ends the intel after a delay.
		if (isReturning() && !sentReturn) {
			sendUpdateIfPlayerHasIntel(RETURN_UPDATE, false);
			endAfterDelay();
			sentReturn = true;
		}
		
		// Everything below applies only after cleanUpSupportFleetRoute has expired the route and
		// handed the fleet to this intel.
		if (!intelIsInControl()) return;
		
		CampaignFleetAPI fleet = route.getActiveFleet();
		if (fleet == null) return;
		
		// Converts frame seconds into game days, so all timers here work in days.
		float days = Global.getSector().getClock().convertToDays(amount);
		interval.advance(days);
		
		operationalTimeRemaining -= days;
		// The isReturning guard keeps the return assignments from being reissued on every frame
		// once the fleet counts as returning.
		if (operationalTimeRemaining <= 0 && !isReturning()) {
			Misc.giveStandardReturnToSourceAssignments(fleet, true);
		}
		
		if ((isFollowing()) && !fleet.isVisibleToPlayerFleet()) {
			daysOutOfSight += days;
		} else {
			daysOutOfSight = 0f;
		}
		
		if (!interval.intervalElapsed()) return;
		
		// A returning fleet gets no warning, no relocation and no new orders.
		if (isReturning()) return;
		
		if (operationalTimeRemaining < OP_TIME_WARNING_DAYS && !sentWarning) {
			sendUpdateIfPlayerHasIntel(RETURN_WARNING, false);
			sentWarning = true;
		}
		
		// Relocation is considered only after more than 2 days out of sight, and never while the
		// fleet is in a battle.
		if (daysOutOfSight > 2f) {
			if (fleet.getBattle() == null) {
				// prettyFar is true when the fleet is in another location, or beyond the maximum
				// sensor range from the player. The hyperspace sensor range is used when the fleet
				// is in hyperspace.
				boolean prettyFar = !fleet.isInCurrentLocation();
				if (!prettyFar) {
					float dist = Misc.getDistance(fleet.getLocation(), Global.getSector().getPlayerFleet().getLocation());
					float sr = Global.getSettings().getMaxSensorRange();
					if (fleet.isInHyperspace()) {
						sr = Global.getSettings().getMaxSensorRangeHyper();
					}
					if (dist > sr) {
						prettyFar = true;
					}
				}
				
				// tooFar blocks relocation when the player is in an abyssal or hidden location, or
				// when neither fleet is in hyperspace. It also blocks it when the distance exceeds
				// 10000 units, or 6000 in hyperspace. For example, a fleet in hyperspace 7000
				// units away is not moved.
				boolean tooFar = Global.getSector().getPlayerFleet().getContainingLocation().hasTag("system_abyssal");
				tooFar |= Global.getSector().getPlayerFleet().getContainingLocation().hasTag("theme_hidden");
				tooFar |= !fleet.isInHyperspace() && !Global.getSector().getPlayerFleet().isInHyperspace();
				
				if (!tooFar) {
					float dist = Misc.getDistance(fleet.getLocation(), Global.getSector().getPlayerFleet().getLocation());
					float threshold = 10000f;
					if (fleet.isInHyperspace()) threshold = 6000f;
					if (dist > threshold) {
						tooFar = true;
					}
				}
				
				if (prettyFar && !tooFar) {
					// bring the fleet back near the player, on the side it was last on
					if (fleet.getContainingLocation() != Global.getSector().getPlayerFleet().getContainingLocation()) {
						fleet.getContainingLocation().removeEntity(fleet);
						Global.getSector().getPlayerFleet().getContainingLocation().addEntity(fleet);
					}
					// dir points from the player toward the fleet, so the new point is picked
					// around the player on the fleet's side, using the arc and range values
					// passed.
					float dir = Misc.getAngleInDegrees(Global.getSector().getPlayerFleet().getLocation(), fleet.getLocation());
					Vector2f loc = HubMissionWithTriggers.pickLocationWithinArc(Misc.random, Global.getSector().getPlayerFleet(),
														   dir, 60f, 2000f, 2500f, 3000f);
					fleet.setLocation(loc.x, loc.y);
					daysOutOfSight = 0f;
				}
			}
		}
		
		CampaignFleetAPI player = Global.getSector().getPlayerFleet();
		
		// Orders are reapplied only when the current assignment differs. The give methods clear
		// all assignments, so calling them every tick would keep restarting the order.
		FleetAssignmentDataAPI curr = fleet.getCurrentAssignment();
		if (isFollowing()) {
			if (curr == null || curr.getTarget() != player || curr.getAssignment() != FleetAssignment.FOLLOW) {
				giveFollowAssignment();
			}
		}
		
		if (isStaying()) {
			if (curr == null || curr.getAssignment() != FleetAssignment.HOLD) {
				giveStayAssignment();
			}
		}
	}
	
	/**
	 * True only once the route has expired and an active fleet still exists. Before that, the
	 * route's own AI controls the fleet.
	 */
	public boolean intelIsInControl() {
		if (!route.isExpired()) return false;
		CampaignFleetAPI fleet = route.getActiveFleet();
		if (fleet == null) return false;
		return true;
	}
	
	/**
	 * Clearing the returning flag makes isReturning false again for an intel-controlled fleet, so
	 * the countdown and the standing orders resume. For example, 3 days left plus 60 gives 63, and
	 * the warning can fire again later.
	 */
	public void extendOpTime() {
		sentWarning = false;
		operationalTimeRemaining += OPERATIONAL_TIME_PER_EXTENSION;
		if (getFleet() != null) {
			getFleet().getMemoryWithoutUpdate().unset(Misc.FLEET_RETURNING_TO_DESPAWN);
		}
	}
	
	/**
	 * Replaces all assignments with a 100000-day follow of the player. It sets the follow flag and
	 * clears the stay and returning flags, then detaches the route so that this intel takes
	 * control.
	 */
	public void giveFollowAssignment() {
		CampaignFleetAPI fleet = getFleet();
		if (fleet == null) return;
		
		CampaignFleetAPI playerFleet = Global.getSector().getPlayerFleet();
		if (playerFleet == null) return;
		
		fleet.clearAssignments();
		fleet.getAI().addAssignment(FleetAssignment.FOLLOW, playerFleet, 100000f, "following your fleet", null);
		fleet.getMemoryWithoutUpdate().set(SUPPORT_FLEET_FOLLOW, true, 10000f);
		fleet.getMemoryWithoutUpdate().unset(SUPPORT_FLEET_STAY);
		fleet.getMemoryWithoutUpdate().unset(Misc.FLEET_RETURNING_TO_DESPAWN);
		cleanUpSupportFleetRoute(fleet);
	}
	
	public void giveStayAssignment() {
		CampaignFleetAPI fleet = getFleet();
		if (fleet == null) return;
		
		// The hold target is a token at the fleet's current position, so the fleet stays where it
		// was ordered rather than returning to the destination.
		SectorEntityToken loc = fleet.getContainingLocation().createToken(fleet.getLocation());
		fleet.clearAssignments();
		fleet.getAI().addAssignment(FleetAssignment.HOLD, loc, 100000f, "maintaining position", null);
		fleet.getMemoryWithoutUpdate().set(SUPPORT_FLEET_STAY, true, 10000f);
		fleet.getMemoryWithoutUpdate().unset(SUPPORT_FLEET_FOLLOW);
		fleet.getMemoryWithoutUpdate().unset(Misc.FLEET_RETURNING_TO_DESPAWN);
		cleanUpSupportFleetRoute(fleet);
	}
	
	/**
	 * Acts only on the first call. It removes and expires the route, and strips the
	 * SupportFleetAssignmentAI scripts so route-driven orders stop competing. After this,
	 * intelIsInControl can return true.
	 */
	protected void cleanUpSupportFleetRoute(CampaignFleetAPI fleet) {
		if (fleet == null) return;
		if (!route.isExpired()) {
			RouteManager.getInstance().removeRoute(route);
			route.expire();
			
			fleet.removeScriptsOfClass(SupportFleetAssignmentAI.class);
		}
	}
	
	
	@Override
	protected void notifyEnded() {
		super.notifyEnded();
		Global.getSector().removeScript(this);
	}

	@Override
	public String getSmallDescriptionTitle() {
		return getName();
	}

	@Override
	public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
		Color c = getTitleColor(mode);
		info.addPara(getName(), c, 0f);
		
		addBulletPoints(info, mode);
	}
	

	/**
	 * Adds the remaining days of each segment from the first one through the travel segment, with
	 * each segment clamped at zero so finished segments add nothing. For example, a prep segment
	 * with 2 of 5 days used, followed by an untouched 10-day travel segment, gives 3 + 10 = 13.
	 */
	public float getETA() {
		RouteSegment curr = route.getCurrent();
		if (curr == null) return 0f;
		if (curr.getId() == SupportFleetSpawner.TRAVEL_PHASE || route.getCurrentSegmentId() == SupportFleetSpawner.PREP_PHASE) {
			float total = 0;
			for (RouteSegment seg : route.getSegments()) {
				total += Math.max(0f, seg.getDaysMax() - seg.getElapsed());
				if (seg.getId() == SupportFleetSpawner.TRAVEL_PHASE) break;
			}
			return total;
		}
		return 0f;
	}
	
	/**
	 * Nonzero only during the wait segment. It returns the unused part of that segment's maximum
	 * length.
	 */
	public float getWaitTimeRemaining() {
		RouteSegment curr = route.getCurrent();
		if (curr == null) return 0f;
		if (curr.getId() == SupportFleetSpawner.WAIT_PHASE) {
			return Math.max(0f, curr.getDaysMax() - curr.getElapsed());
		}
		return 0f;
	}
	
	/**
	 * Organizing means the route is alive and the current segment is unfinished, and either the
	 * prep segment is current or the route is still delayed.
	 */
	public boolean isOrganizing() {
		if (route.isExpired()) return false;
		RouteSegment curr = route.getCurrent();
		if (curr == null || curr.getElapsed() >= curr.getDaysMax()) return false;
		
		return curr.getId() == SupportFleetSpawner.PREP_PHASE ||
			   route.getDelay() > 0f;
	}
	
	public boolean isTraveling() {
		if (route.isExpired()) return false;
		// Traveling also covers organizing, so callers must test isOrganizing first to tell the
		// two apart.
		if (isOrganizing()) return true;
		
		RouteSegment curr = route.getCurrent();
		if (curr == null) return false;
		if (curr.getId() == SupportFleetSpawner.TRAVEL_PHASE) return true;
		return false;
	}
	public boolean isWaiting() {
		if (route.isExpired()) return false;
		RouteSegment curr = route.getCurrent();
		if (curr == null) return false;
		if (curr.getId() == SupportFleetSpawner.WAIT_PHASE) return true;
		return false;
	}
	/**
	 * The memory flag covers intel-controlled fleets whose route has expired. Route-driven fleets
	 * count as returning once the return segment is current.
	 */
	public boolean isReturning() {
		CampaignFleetAPI fleet = route.getActiveFleet();
		if (fleet != null && fleet.getMemoryWithoutUpdate().contains(Misc.FLEET_RETURNING_TO_DESPAWN)) return true;
		
		if (route.isExpired()) return false;
		RouteSegment curr = route.getCurrent();
		if (curr == null) return false;
		if (curr.getId() == SupportFleetSpawner.RETURN_PHASE) return true;
		return false;
	}
	
	/**
	 * True once the route is over and no living fleet is left: the route manager drops a fleet lost
	 * while the route drives it, and one lost under this intel's control is no longer alive.
	 */
	public boolean isFleetLost() {
		return route.isExpired() && (getFleet() == null || !getFleet().isAlive());
	}
	
	public boolean isFollowing() {
		CampaignFleetAPI fleet = route.getActiveFleet();
		if (fleet != null && fleet.getMemoryWithoutUpdate().contains(SUPPORT_FLEET_FOLLOW)) {
			return true;
		}
		return false;
	}
	
	public boolean isStaying() {
		CampaignFleetAPI fleet = route.getActiveFleet();
		if (fleet != null && fleet.getMemoryWithoutUpdate().contains(SUPPORT_FLEET_STAY)) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getName() {
		// Phase suffixes appear only while the route drives the fleet, and the arrival update
		// overrides them with Arrived. The warning suffix applies in every state.
		String suffix = "";
		if (!intelIsInControl()) {
			if (isOrganizing()) suffix = " - " + "Organizing";
			else if (isTraveling()) suffix = " - " + "En Route";
			else if (isWaiting()) suffix = " - " + "Waiting";
			else if (isReturning()) suffix = " - " + "Returning";
			
			if (getListInfoParam() == ARRIVAL_UPDATE) {
				suffix = " - " + "Arrived";
			}
		} 
		
		if (getListInfoParam() == RETURN_WARNING) {
			suffix = " - " + "Warning";
		}
		
		return type.getName() + suffix;
	}

	@Override
	public String getCommMessageSound() {
		// A return warning uses the major posting sound, while other updates use the default
		// sound.
		if (getListInfoParam() == RETURN_WARNING) {
			return getSoundMajorPosting();
		}
		return super.getCommMessageSound();
	}

	@Override
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
		Color h = Misc.getHighlightColor();
		Color g = Misc.getGrayColor();
		Color tc = getBulletColorForMode(mode);
		
		float pad = 3f;
		float opad = 10f;
		
		float initPad = pad;
		if (mode == ListInfoMode.IN_DESC) initPad = opad;
		
		// Branch order decides the text. The warning comes first, then operational time under
		// intel control, then the route phases. Organizing is tested before traveling because
		// isTraveling is also true while organizing.
		bullet(info);
		if (getListInfoParam() == RETURN_WARNING) {
			info.addPara("Returning to base soon", tc, initPad);
		} else if (intelIsInControl() && !isReturning()) {
			addDays(info, "Operational time remaining:", "", operationalTimeRemaining, tc, initPad);
		} else if (isOrganizing()) {
			if (route.getMarket() != null) {
				MarketAPI from = route.getMarket();
				info.addPara("Being organized " + from.getOnOrAt() + " " + from.getName(), tc, initPad);
				initPad = 0f;
				float eta = getETA();
				addDays(info, "Estimated ", "后抵达", eta, tc, initPad);
			}
		} else if (isTraveling()) {
			info.addPara("Traveling to " + dest.getNameWithLowercaseTypeShort(), tc, initPad);
			initPad = 0f;
			float eta = getETA();
			addDays(info, "Estimated ", "后抵达", eta, tc, initPad);
		} else if (isWaiting()) {
			info.addPara("Waiting in " + dest.getNameWithLowercaseTypeShort(), tc, initPad);
			initPad = 0f;
			float eta = getWaitTimeRemaining();
			addDays(info, "Estimated ", "until departure", eta, tc, initPad);
		} else if (isReturning()) {
			info.addPara("Returning to " + route.getMarket().getName(), tc, initPad);
		}
		
		unindent(info);
	}

	@Override
	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
		Color h = Misc.getHighlightColor();
		Color g = Misc.getGrayColor();
		Color tc = Misc.getTextColor();
		
		float pad = 3f;
		float opad = 10f;
		
		String desc = "";
		
		// The noun phrase chosen here is completed below by a clause for the current state.
		if (type == SupportFleetType.RESUPPLY) {
			desc = "A supply fleet carrying fuel, supplies, crew, volatiles, and heavy machinery";
			if (isReturning()) {
				desc = "补给舰队";
			}
		} else {
			desc = "一支战斗特遣舰队";
			if (isReturning()) {
				desc = "特遣舰队";
			}
		}
		
		if (intelIsInControl() && !isReturning()) {
			desc += " is carrying out your direct orders.";
		} else if (isOrganizing()) {
			desc += " is being organized " + 
					route.getMarket().getOnOrAt() + " " + 
					route.getMarket().getName() +
					" and will be dispatched to the " + 
					dest.getNameWithLowercaseType() + " shortly.";
		} else if (isTraveling()) {
			desc += " has been dispatched from " + route.getMarket().getName() + 
					" and is en route to the " + dest.getNameWithLowercaseType() + ".";
		} else if (isWaiting()) {
			desc += " is waiting at the innermost jump-point of the " + dest.getNameWithLowercaseType() + ".";
		} else if (isReturning()) {
			desc += " is returning to " + route.getMarket().getName() + ".";
		}
		info.addPara(desc, opad);
		
		// A returning fleet's description shows no bullet points.
		if (!isReturning()) {
			addBulletPoints(info, ListInfoMode.IN_DESC);
		}
	}
	
	@Override
	public SectorEntityToken getMapLocation(SectorMapAPI map) {
		// A returning fleet is shown at its home market, and an intel-controlled fleet is shown at
		// its own position. Otherwise the destination's distress jump point is used, falling back
		// to the default location.
		if (isReturning()) {
			return route.getMarket().getPrimaryEntity();
		}
		if (intelIsInControl() && getFleet() != null) {
			return getFleet();
		}
		
		JumpPointAPI inner = Misc.getDistressJumpPoint(dest);
		if (inner != null) return inner;
		
		return super.getMapLocation(map);
	}

	@Override
	public String getIcon() {
		if (type == SupportFleetType.TASK_FORCE) {
			return Global.getSettings().getSpriteName("intel", "combat_fleet");
		}
		return Global.getSettings().getSpriteName("intel", "support_fleet");
	}

	@Override
	public FactionAPI getFactionForUIColors() {
		return Global.getSector().getPlayerFaction();
	}

	@Override
	public Set<String> getIntelTags(SectorMapAPI map) {
		Set<String> tags = super.getIntelTags(map);
		// Adds a Military tag to the tags from the base class, so this intel is listed under that
		// filter.
		tags.add("Military");
		return tags;
	}
	

	public CampaignFleetAPI getFleet() {
		return route.getActiveFleet();
	}


	public SupportFleetType getType() {
		return type;
	}


	public SupportFleetSize getSize() {
		return size;
	}
	
	/**
	 * Linear search by identity of the active fleet. Returns null when no support intel owns the
	 * given fleet.
	 */
	public static SupportFleetIntel getFleetIntel(CampaignFleetAPI fleet) {
		for (IntelInfoPlugin p : Global.getSector().getIntelManager().getIntel(SupportFleetIntel.class)) {
			SupportFleetIntel intel = (SupportFleetIntel) p;
			if (intel.getFleet() == fleet) return intel;
		}
		return null;
	}
	
	/**
	 * Returning fleets are counted only when countReturning is true; lost fleets never are.
	 */
	public static int getNumSupportFleets(SupportFleetType type, boolean countReturning) {
		// Counts entries of the given type, whatever their state, apart from the lost and
		// returning exclusions.
		int num = 0;
		for (IntelInfoPlugin p : Global.getSector().getIntelManager().getIntel(SupportFleetIntel.class)) {
			SupportFleetIntel intel = (SupportFleetIntel) p;
			if (intel.getType() == type && !intel.isFleetLost() && (!intel.isReturning() || countReturning)) {
				num++;
			}
		}
		return num;
	}

}
