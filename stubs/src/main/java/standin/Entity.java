/*
 * Position and orbit are kept values: setOrbit places an entity once, at its angle and radius
 * around the focus, and nothing here moves it along the orbit afterwards as the game would.
 */
package standin;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;

/**
 * Stand-in for the game engine's entities (planets, stations, tokens, fleets): where they are and
 * whose they are.
 */
public class Entity extends StandIn.Part {

	protected static int ids = 0;

	public static <T extends SectorEntityToken> T make(Class<T> type, String id, String name) {
		T e = StandIn.make(type);
		StandIn.with(e, "Id", id == null ? "entity_" + (++ids) : id);
		StandIn.with(e, "Name", name);
		return e;
	}

	public Vector2f getLocation() {
		Vector2f loc = (Vector2f) value("Location");
		if (loc == null) {
			loc = new Vector2f();
			standIn.values.put("Location", loc);
		}
		return loc;
	}

	public void setLocation(float x, float y) {
		getLocation().set(x, y);
	}

	public void setFaction(String factionId) {
		standIn.values.put("Faction", Global.getSector().getFaction(factionId));
	}

	public StarSystemAPI getStarSystem() {
		Object loc = value("ContainingLocation");
		return loc instanceof StarSystemAPI ? (StarSystemAPI) loc : null;
	}

	public boolean isInHyperspace() {
		return value("ContainingLocation") == Global.getSector().getHyperspace();
	}

	public Vector2f getLocationInHyperspace() {
		StarSystemAPI system = getStarSystem();
		return system == null ? getLocation() : system.getLocation();
	}

	public boolean isInCurrentLocation() {
		LocationAPI loc = (LocationAPI) value("ContainingLocation");
		return loc != null && Global.getSector().getPlayerFleet() != null
				&& loc == Global.getSector().getPlayerFleet().getContainingLocation();
	}

	public OrbitAPI getOrbit() {
		return (OrbitAPI) value("Orbit");
	}

	/** Puts the entity on the orbit, at its place around the focus. */
	public void setOrbit(OrbitAPI orbit) {
		standIn.values.put("Orbit", orbit);
		SectorEntityToken focus = getOrbitFocus();
		if (focus == null) return;
		double rad = Math.toRadians(getCircularOrbitAngle());
		float r = getCircularOrbitRadius();
		setLocation(focus.getLocation().x + (float) Math.cos(rad) * r, focus.getLocation().y + (float) Math.sin(rad) * r);
	}

	public void setCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
		setOrbit(Orbit.make(focus, angle, orbitRadius, orbitDays));
	}

	public SectorEntityToken getOrbitFocus() {
		OrbitAPI orbit = getOrbit();
		return orbit == null ? null : (SectorEntityToken) StandIn.of(orbit).getValues().get("Focus");
	}

	public float getCircularOrbitAngle() {
		return Orbit.get(getOrbit(), "Angle");
	}

	public float getCircularOrbitRadius() {
		return Orbit.get(getOrbit(), "Radius");
	}

	public float getCircularOrbitPeriod() {
		return Orbit.get(getOrbit(), "OrbitalPeriod");
	}
}
