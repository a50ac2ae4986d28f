/*
 * Detects when an officer's ship in the player fleet fought without them and they were later back
 * in command of it. It then flags the officer's memory with a reassignment complaint and the
 * ship's name. Each officer gets at most one OfficerDeployments record, keyed by person ID, which
 * follows one ship and the last times it was seen with and without that officer. Records are
 * updated from two places: advance, on the sector clock, passes wasDeployed false, and the
 * post-combat CR-loss listener passes true. cleanUpOldData runs before each update.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignClockAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.listeners.AppliedPostCombatCRLossToPlayerFleetMemberListener;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class OfficerTracker implements EveryFrameScript, AppliedPostCombatCRLossToPlayerFleetMemberListener {

	public static String HAS_REASSIGNMENT_COMPLAINT = "$hasReassignmentComplaint";
	public static String REASSIGNMENT_SHIP_NAME = "$reassignedShipName";
	
	/**
	 * Days after which a recorded timestamp expires in cleanUpOldData.
	 */
	public static float MAX_DAYS_TO_KEEP_TRACK = 365f;
	
	public static class OfficerDeployments {
		public OfficerDataAPI officer;
		public FleetMemberAPI member;
		public Long seenWithOfficer = null;
		public Long seenWithoutOfficer = null;
		
		public void resetTimes() {
			seenWithOfficer = null;
			seenWithoutOfficer = null;
		}
	}
	
	public static String KEY = "$officerTracker_ref";
	public static Logger log = Logger.getLogger(OfficerTracker.class);
	
	public static OfficerTracker get() {
		return (OfficerTracker) Global.getSector().getMemoryWithoutUpdate().get(KEY);
	}
	
	/**
	 * Fires every 0.1 to 0.2 in-game days, so the fleet scan in advance runs a few times a day
	 * rather than every frame.
	 */
	protected IntervalUtil tracker = new IntervalUtil(0.1f, 0.2f);
	protected LinkedHashMap<String, OfficerDeployments> data = new LinkedHashMap<String, OfficerDeployments>();
	
	public OfficerTracker() {
		Global.getSector().getListenerManager().addListener(this);
		Global.getSector().getMemoryWithoutUpdate().set(KEY, this);
	}
	
	@Override
	public void advance(float amount) {
		float days = Global.getSector().getClock().convertToDays(amount);
		tracker.advance(days);
		if (!tracker.intervalElapsed()) return;
		
		cleanUpOldData();
		
		CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
		
		// Periodic passes use wasDeployed false, so they can record the officer back on board but
		// never a deployment without them.
		List<FleetMemberAPI> membersCopy = pf.getFleetData().getMembersListCopy();
		for (FleetMemberAPI curr : membersCopy) {
			OfficerDataAPI od = getOfficerData(curr);
			if (od == null) continue;
			applyFMStateToOfficerIfNecessary(curr, false);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public boolean runWhilePaused() {
		return false;
	}

	/**
	 * Drops a record when its officer has left the fleet or already has a complaint, when its ship
	 * has left the fleet, or when both timestamps have expired. It iterates over a copy of the
	 * values so entries can be removed from data.
	 */
	public void cleanUpOldData() {
		CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
		if (pf == null) return;
		
		CampaignClockAPI clock = Global.getSector().getClock();
		
		List<OfficerDataAPI> officersCopy = pf.getFleetData().getOfficersCopy();
		List<FleetMemberAPI> membersCopy = pf.getFleetData().getMembersListCopy();
		
		for (OfficerDeployments dep : new ArrayList<OfficerDeployments>(data.values())) {
			String id = dep.officer.getPerson().getId();
			
			boolean found = false;
			for (OfficerDataAPI od : officersCopy) {
				if (od.getPerson().getMemoryWithoutUpdate().getBoolean(HAS_REASSIGNMENT_COMPLAINT)) continue;
				if (od == dep.officer) {
					found = true;
					break;
				}
			}
			if (!found || dep.officer == null) {
				data.remove(id);
				continue;
			}
			
			found = false;
			for (FleetMemberAPI curr : membersCopy) {
				if (curr == dep.member) {
					found = true;
					break;
				}
			}
			if (!found || dep.member == null) {
				data.remove(id);
				continue;
			}
			
			
			// Expiring the with-officer time also clears the without-officer time, since a
			// complaint needs both.
			if (dep.seenWithOfficer != null) {
				float days = clock.getElapsedDaysSince(dep.seenWithOfficer);
				if (days >= MAX_DAYS_TO_KEEP_TRACK) {
					dep.seenWithOfficer = null;
					dep.seenWithoutOfficer = null;
				}
			}
			if (dep.seenWithoutOfficer != null) {
				float days = clock.getElapsedDaysSince(dep.seenWithoutOfficer);
				if (days >= MAX_DAYS_TO_KEEP_TRACK) {
					dep.seenWithoutOfficer = null;
				}
			}
			
			if (dep.seenWithOfficer == null && dep.seenWithoutOfficer == null) {
				data.remove(id);
			}
		}
	}
	
	@Override
	public void appliedPostCombatCRLossToFleetMember(FleetMemberAPI member) {
		applyFMStateToOfficerIfNecessary(member, true);
	}

	/**
	 * Example: the officer is seen commanding ship A at time 100, and A then fights without them,
	 * setting seenWithoutOfficer to 200. When the officer is next found commanding A, 200 > 100
	 * sets the complaint, and the record is removed so the complaint fires once.
	 */
	public void applyFMStateToOfficerIfNecessary(FleetMemberAPI member, boolean wasDeployed) {
		cleanUpOldData();
		
		OfficerDeployments dep = getDeploymentsData(member);
		if (dep == null) return;
		
		// Compared against the record's tracked ship, which differs from member when the officer
		// now commands another ship.
		boolean withOfficer = dep.officer.getPerson() == dep.member.getCaptain();
		if (member.getCaptain() != null && member.getCaptain().isPlayer()) return;
		
		if (Misc.isMercenary(dep.officer.getPerson())) return;
		if (dep.officer.getPerson().getAICoreId() != null) return;
		
		long ts = Global.getSector().getClock().getTimestamp();
		
		// Tracking moves to the new ship and restarts only when the tracked ship's hull-size
		// ordinal is not above the new one's; otherwise the old ship stays tracked.
		if (dep.member != member && dep.member.getHullSpec().getHullSize().ordinal() <= member.getHullSpec().getHullSize().ordinal()) {
			dep.member = member;
			dep.resetTimes();
			if (wasDeployed) {
				dep.seenWithOfficer = ts;
			}
			return;
		}
		
		// Only a deployment counts against the officer, not the ship merely sitting in the fleet.
		if (!withOfficer && wasDeployed) {
			dep.seenWithoutOfficer = ts;
		}
		
		if (withOfficer && dep.seenWithOfficer != null && dep.seenWithoutOfficer != null &&
				dep.seenWithoutOfficer > dep.seenWithOfficer) {
			dep.officer.getPerson().getMemoryWithoutUpdate().set(HAS_REASSIGNMENT_COMPLAINT, true);
			dep.officer.getPerson().getMemoryWithoutUpdate().set(REASSIGNMENT_SHIP_NAME, dep.member.getShipName());
			data.remove(dep.officer.getPerson().getId());
			return;
		}
		
		if (withOfficer && (dep.seenWithOfficer == null || wasDeployed)) {
			dep.seenWithOfficer = ts;
		}
	}
	
	/**
	 * With an officer captain, returns or creates that officer's record. Without one, it falls
	 * back to the record whose tracked ship is this member, which is how an old ship's deployments
	 * without its officer get recorded. Returns null for flagged officers or when
	 * Misc.combatPayEnabled is false.
	 */
	public OfficerDeployments getDeploymentsData(FleetMemberAPI member) {
		OfficerDataAPI od = getOfficerData(member);
		if (od != null) {
			if (od.getPerson().getMemoryWithoutUpdate().getBoolean(HAS_REASSIGNMENT_COMPLAINT)) return null;
			if (!Misc.combatPayEnabled(od.getPerson())) return null;
			
			OfficerDeployments dep = data.get(od.getPerson().getId());
			if (dep == null) {
				dep = new OfficerDeployments();
				dep.member = member;
				dep.officer = od;
				data.put(od.getPerson().getId(), dep);
			}
			return dep;
		}
		
		CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
		if (pf == null) return null;
		
		for (OfficerDeployments curr : data.values()) {
			if (curr.member == member) {
				return curr;
			}
		}
		
		return null;
	}
	
	/**
	 * Matches the captain by identity against the player fleet's officers, so a captain who is not
	 * in that list yields null.
	 */
	public OfficerDataAPI getOfficerData(FleetMemberAPI member) {
		if (member == null || member.getCaptain() == null) return null;
		
		CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
		if (pf == null) return null;
		
		for (OfficerDataAPI od : pf.getFleetData().getOfficersCopy()) {
			if (od.getPerson() == member.getCaptain()) {
				return od;
			}
		}
		return null;
	}
}
