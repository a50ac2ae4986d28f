package standin;

import java.awt.Color;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.campaign.PlanetSpecAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.api.loading.HullModSpecAPI;

/**
 * Stand-in for the game engine's settings: reads data/config/settings.json and the spec files
 * under data/ from the class path. A spec is a stand-in whose kept values are its JSON fields
 * (basePrice is getBasePrice(), tags answer hasTag).
 */
public class Settings {

	protected JSONObject settings = read("data/config/settings.json");
	protected Map<String, Map<String, Object>> specs = new LinkedHashMap<String, Map<String, Object>>();

	public static JSONObject read(String path) {
		try (InputStream in = Settings.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) throw new IllegalStateException("missing data file " + path);
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public float getFloat(String key) {
		return (float) settings.getDouble(key);
	}

	public int getInt(String key) {
		return settings.getInt(key);
	}

	public boolean getBoolean(String key) {
		return settings.getBoolean(key);
	}

	public int getIntFromArray(String key, int index) {
		return settings.getJSONArray(key).getInt(index);
	}

	public boolean isDevMode() {
		return settings.optBoolean("devMode", false);
	}

	public float getMaxSensorRange() {
		return getFloat("maxSensorRange");
	}

	public float getMaxSensorRangeHyper() {
		return getFloat("maxSensorRangeHyper");
	}

	public Color getBasePlayerColor() {
		JSONArray c = settings.getJSONArray("basePlayerColor");
		return new Color(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3));
	}

	public String getSpriteName(String category, String id) {
		JSONObject cat = settings.getJSONObject("graphics").optJSONObject(category);
		return cat == null ? null : cat.optString(id, null);
	}

	public CommoditySpecAPI getCommoditySpec(String id) {
		return spec(CommoditySpecAPI.class, "data/campaign/commodities.json", id);
	}

	/**
	 * A new variant from the data, with the hull spec its hullId names; every hull also has a bare
	 * variant, its id followed by "_Hull".
	 */
	public ShipVariantAPI getVariant(String id) {
		JSONObject data = read("data/variants/variants.json").optJSONObject(id);
		if (data == null && id.endsWith("_Hull") && getHullSpec(id.substring(0, id.length() - 5)) != null) {
			data = new JSONObject().put("hullId", id.substring(0, id.length() - 5));
		}
		if (data == null) return null;
		ShipVariantAPI v = fromJson(ShipVariantAPI.class, id, data);
		StandIn.of(v).values.put("HullVariantId", id);
		StandIn.of(v).values.put("HullSpec", getHullSpec(data.getString("hullId")));
		return v;
	}

	public List<PlanetSpecAPI> getAllPlanetSpecs() {
		return all(PlanetSpecAPI.class, "data/planets/planets.json");
	}

	public HullModSpecAPI getHullModSpec(String id) {
		return spec(HullModSpecAPI.class, "data/hullmods/hullmods.json", id);
	}

	public Description getDescription(String id, Description.Type type) {
		JSONObject data = read("data/strings/descriptions.json").getJSONObject(type.name()).optJSONObject(id);
		if (data == null) return null;
		Description d = new Description(id, type);
		d.setText1(data.optString("text1"));
		d.setText2(data.optString("text2"));
		d.setText3(data.optString("text3"));
		return d;
	}

	/**
	 * The state is fixed at CAMPAIGN in this stub; the game reports the state it is actually in,
	 * such as the title screen or combat.
	 */
	public GameState getCurrentState() {
		return GameState.CAMPAIGN;
	}

	public ShipHullSpecAPI getHullSpec(String id) {
		return spec(ShipHullSpecAPI.class, "data/hulls/hulls.json", id);
	}

	public List<ShipHullSpecAPI> getAllShipHullSpecs() {
		return all(ShipHullSpecAPI.class, "data/hulls/hulls.json");
	}

	/** All specs of one file, in file order. */
	public <T> List<T> all(Class<T> type, String file) {
		List<T> result = new ArrayList<T>();
		for (String id : read(file).keySet()) result.add(spec(type, file, id));
		return result;
	}

	/** The spec with the id from the file, the same object each time; null for an unknown id. */
	@SuppressWarnings("unchecked")
	public <T> T spec(Class<T> type, String file, String id) {
		Map<String, Object> byId = specs.computeIfAbsent(file, f -> new LinkedHashMap<String, Object>());
		if (byId.containsKey(id)) return (T) byId.get(id);
		JSONObject data = read(file).optJSONObject(id);
		T spec = data == null ? null : fromJson(type, id, data);
		byId.put(id, spec);
		return spec;
	}

	public static <T> T fromJson(Class<T> type, String id, JSONObject data) {
		T spec = StandIn.make(type);
		StandIn s = StandIn.of(spec);
		s.values.put("Id", id);
		for (String key : data.keySet()) {
			Object v = data.get(key);
			if (key.equals("tags")) {
				for (Object tag : (JSONArray) v) s.getSet("Tag").add(tag);
				continue;
			}
			if (v instanceof JSONArray) v = ((JSONArray) v).toList();
			if (v == JSONObject.NULL) v = null;
			s.values.put(Character.toUpperCase(key.charAt(0)) + key.substring(1), v);
		}
		return spec;
	}

	/** The settings Global answers with. */
	public static Settings get() {
		return (Settings) StandIn.of(com.fs.starfarer.api.Global.getSettings()).behaviour;
	}

	/** Changes a setting, as a modded settings file would. */
	public void set(String key, Object value) {
		settings.put(key, value);
	}
}
