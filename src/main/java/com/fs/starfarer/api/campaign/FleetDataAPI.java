/*
 * A fleet's members and officers: adds members by variant id, removes them, sets or ensures a
 * flagship, sorts them, and keeps a snapshot from the last battle.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface FleetDataAPI {

	List<FleetMemberAPI> getMembersListCopy();

	List<OfficerDataAPI> getOfficersCopy();

	/**
	 * The fleet's burn level: the lowest burn level among its non-mothballed members.
	 */
	float getBurnLevel();

	/**
	 * Returns the new member so that the caller can set it up further, for example with
	 * setFlagship.
	 */
	FleetMemberAPI addFleetMember(String variantId);

	void removeFleetMember(FleetMemberAPI member);

	void setFlagship(FleetMemberAPI member);

	void ensureHasFlagship();

	void sort();

	/**
	 * The members as they were when the last battle began.
	 */
	List<FleetMemberAPI> getSnapshot();
}
