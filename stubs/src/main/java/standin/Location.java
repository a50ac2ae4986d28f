package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * Stand-in for the game engine's locations (hyperspace and star systems): the entities in them.
 */
public class Location extends StandIn.Part {

	protected List<SectorEntityToken> entities = new ArrayList<SectorEntityToken>();

	public static <T extends LocationAPI> T make(Class<T> type, String name) {
		T loc = StandIn.make(type, new Location());
		StandIn.with(loc, "Id", name.toLowerCase());
		StandIn.with(loc, "Name", name);
		return loc;
	}

	public void addEntity(SectorEntityToken entity) {
		if (!entities.contains(entity)) entities.add(entity);
		StandIn.with(entity, "ContainingLocation", self());
	}

	public void removeEntity(SectorEntityToken entity) {
		entities.remove(entity);
	}

	public List<SectorEntityToken> getAllEntities() {
		return new ArrayList<SectorEntityToken>(entities);
	}

	public SectorEntityToken getEntityById(String id) {
		for (SectorEntityToken e : entities) {
			if (id.equals(e.getId())) return e;
		}
		return null;
	}

	/** The entities here of the type. */
	protected <T> List<T> entitiesOf(Class<? extends T> type) {
		List<T> result = new ArrayList<T>();
		for (SectorEntityToken e : entities) {
			if (type.isInstance(e)) result.add(type.cast(e));
		}
		return result;
	}

	public List<CampaignFleetAPI> getFleets() {
		return entitiesOf(CampaignFleetAPI.class);
	}

	public List<SectorEntityToken> getJumpPoints() {
		return entitiesOf(JumpPointAPI.class);
	}

	public List<SectorEntityToken> getEntitiesWithTag(String tag) {
		List<SectorEntityToken> result = new ArrayList<SectorEntityToken>();
		for (SectorEntityToken e : entities) {
			if (e.hasTag(tag)) result.add(e);
		}
		return result;
	}

	/** A point in this location that is not part of it. */
	public SectorEntityToken createToken(float x, float y) {
		SectorEntityToken token = Entity.make(SectorEntityToken.class, null, null);
		token.setLocation(x, y);
		StandIn.with(token, "ContainingLocation", self());
		return token;
	}

	public SectorEntityToken createToken(Vector2f loc) {
		return createToken(loc.x, loc.y);
	}

	public SectorEntityToken addCustomEntity(String id, String name, String type, String factionId) {
		return addCustomEntity(id, name, type, factionId, null);
	}

	public SectorEntityToken addCustomEntity(String id, String name, String type, String factionId, Object params) {
		SectorEntityToken e = Entity.make(SectorEntityToken.class, id, name);
		StandIn.with(e, "CustomEntityType", type);
		StandIn.with(e, "PluginParams", params);
		e.setFaction(factionId);
		addEntity(e);
		JSONObject spec = Settings.read("data/config/custom_entities.json").optJSONObject(type);
		if (spec != null) {
			try {
				CustomCampaignEntityPlugin plugin = (CustomCampaignEntityPlugin) Class.forName(spec.getString("plugin")).getConstructor().newInstance();
				StandIn.with(e, "CustomPlugin", plugin);
				plugin.init(e, params);
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException(ex);
			}
		}
		return e;
	}

	/**
	 * Gives the bare name in this stub, unlike the game, which adds the location's type in
	 * lowercase.
	 */
	public String getNameWithLowercaseType() {
		return (String) value("Name");
	}

	/**
	 * The bare name as well in this stub, without the short lowercase type the game adds.
	 */
	public String getNameWithLowercaseTypeShort() {
		return (String) value("Name");
	}

	public List<com.fs.starfarer.api.campaign.CampaignTerrainAPI> getTerrainCopy() {
		return entitiesOf(com.fs.starfarer.api.campaign.CampaignTerrainAPI.class);
	}

	/** Terrain added to a location, as the engine adds it: its plugin is initialised with the params. */
	public static com.fs.starfarer.api.campaign.CampaignTerrainAPI addTerrain(LocationAPI loc, String terrainId, com.fs.starfarer.api.campaign.CampaignTerrainPlugin plugin, Object params) {
		com.fs.starfarer.api.campaign.CampaignTerrainAPI terrain = StandIn.make(com.fs.starfarer.api.campaign.CampaignTerrainAPI.class, new Entity());
		StandIn.with(terrain, "Id", terrainId);
		StandIn.with(terrain, "Plugin", plugin);
		loc.addEntity(terrain);
		plugin.init(terrainId, terrain, params);
		return terrain;
	}
}
