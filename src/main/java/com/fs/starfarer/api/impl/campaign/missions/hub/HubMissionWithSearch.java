/*
 * An abstract mission type that takes all trigger recording and firing from HubMissionWithTriggers
 * and adds only a no-argument constructor.
 */
package com.fs.starfarer.api.impl.campaign.missions.hub;

/**
 * A mission with triggers whose targets are looked up among the sector's markets, people and
 * entities when it is created.
 */
public abstract class HubMissionWithSearch extends HubMissionWithTriggers {

	public HubMissionWithSearch() {
	}
}
