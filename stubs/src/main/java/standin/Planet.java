package standin;

import java.util.Random;

import org.json.JSONObject;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.PlanetSpecAPI;

/**
 * Stand-in for the game engine's planets: each planet shows its own copy of its type's spec from
 * the data, which changeType replaces with a fresh copy of the new type's spec.
 */
public class Planet extends Entity {

	public static PlanetAPI make(String id, String name, String type, float radius) {
		PlanetAPI planet = Entity.make(PlanetAPI.class, id, name);
		StandIn.with(planet, "Radius", radius);
		planet.changeType(type, null);
		return planet;
	}

	public void changeType(String type, Random random) {
		JSONObject data = Settings.read("data/planets/planets.json").optJSONObject(type);
		if (data == null) throw new IllegalArgumentException("no planet type " + type);
		standIn.values.put("Spec", Settings.fromJson(PlanetSpecAPI.class, type, data));
	}
}
