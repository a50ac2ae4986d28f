package standin;

import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * Stand-in for the game engine's orbits: a circular orbit around a focus, at an angle, a radius
 * and a period in days; a copy is a new orbit with the same values.
 */
public class Orbit extends StandIn.Part {

	public static OrbitAPI make(SectorEntityToken focus, float angle, float radius, float period) {
		OrbitAPI orbit = StandIn.make(OrbitAPI.class, new Orbit());
		StandIn.with(orbit, "Focus", focus);
		StandIn.with(orbit, "Angle", angle);
		StandIn.with(orbit, "Radius", radius);
		StandIn.with(orbit, "OrbitalPeriod", period);
		return orbit;
	}

	public OrbitAPI makeCopy() {
		return make((SectorEntityToken) value("Focus"), (Float) value("Angle"), (Float) value("Radius"), (Float) value("OrbitalPeriod"));
	}

	public static float get(OrbitAPI orbit, String name) {
		return orbit == null ? 0f : (Float) StandIn.of(orbit).getValues().get(name);
	}
}
