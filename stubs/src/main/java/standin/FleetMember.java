package standin;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

/**
 * Stand-in for the game engine's fleet members: what a member costs, its size and whether it is
 * civilian, read from its hull spec.
 */
public class FleetMember extends StandIn.Part {

	public int getFleetPointCost() {
		ShipHullSpecAPI spec = (ShipHullSpecAPI) value("HullSpec");
		return spec == null ? 0 : spec.getFleetPoints();
	}

	/** Deployment points as the hull spec gives them. */
	public float getDeploymentPointsCost() {
		return StandIn.number(value("HullSpec"), "DeploymentPoints");
	}

	public boolean isCapital() {
		return spec() != null && spec().getHullSize() == HullSize.CAPITAL_SHIP;
	}

	public boolean isFrigate() {
		return spec() != null && spec().getHullSize() == HullSize.FRIGATE;
	}

	public boolean isCivilian() {
		return spec() != null && spec().hasTag("civilian");
	}

	protected ShipHullSpecAPI spec() {
		return (ShipHullSpecAPI) value("HullSpec");
	}

	/**
	 * Both flags are ignored in this stub, which only stores the new variant, unlike the game's
	 * fleet member, which refits and updates stats on request.
	 */
	public void setVariant(com.fs.starfarer.api.combat.ShipVariantAPI variant, boolean withRefit, boolean withStatsUpdate) {
		standIn.getValues().put("Variant", variant);
	}
}
