/*
 * Holds PatrolType, three fixed patrol presets read by the patrol builder. Each constant carries a
 * fleet type, points for combat ships, freighters and tankers, and a commander rank, all exposed
 * through getters only.
 */
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.impl.campaign.ids.FleetTypes;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;

/**
 * Fleet kinds shared by the fleet creators.
 */
public class FleetFactory {

	/**
	 * Patrol sizes. Each has its fleet type, the combat, freighter and tanker points it is built
	 * from, and the rank of its commander.
	 */
	public static enum PatrolType {
		/**
		 * Combat points roughly double from size to size (25, 60, 120); FAST carries no freighters
		 * or tankers.
		 */
		FAST(FleetTypes.PATROL_SMALL, 25f, 0f, 0f, Ranks.SPACE_LIEUTENANT),
		COMBAT(FleetTypes.PATROL_MEDIUM, 60f, 5f, 5f, Ranks.SPACE_COMMANDER),
		HEAVY(FleetTypes.PATROL_LARGE, 120f, 10f, 10f, Ranks.SPACE_CAPTAIN);

		protected String fleetType;
		protected float combatPts;
		protected float freighterPts;
		protected float tankerPts;
		protected String rankId;

		/**
		 * The enum constructor is private, so the three presets are the only values.
		 */
		private PatrolType(String fleetType, float combatPts, float freighterPts, float tankerPts, String rankId) {
			this.fleetType = fleetType;
			this.combatPts = combatPts;
			this.freighterPts = freighterPts;
			this.tankerPts = tankerPts;
			this.rankId = rankId;
		}

		public String getFleetType() {
			return fleetType;
		}

		public float getCombatPts() {
			return combatPts;
		}

		public float getFreighterPts() {
			return freighterPts;
		}

		public float getTankerPts() {
			return tankerPts;
		}

		public String getRankId() {
			return rankId;
		}
	}
}
