package standin;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.missions.hub.BaseHubMission;

/**
 * Stand-in for the game engine's mission hub: creates a mission at a market and keeps it only
 * when the mission's create accepts; the rules then reach it through its global reference.
 */
public class MissionHub {

	public static <T extends BaseHubMission> T create(T mission, MarketAPI market) {
		return mission.createAndAbortIfFailed(market, false) ? mission : null;
	}
}
