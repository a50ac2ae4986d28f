package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CommDirectoryAPI;
import com.fs.starfarer.api.campaign.CommDirectoryEntryAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.IndustrySpecAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI.MarketInteractionMode;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.MutableStatWithTempMods;
import com.fs.starfarer.api.combat.StatBonus;

/**
 * Stand-in for the game engine's markets: owner, primary entity, industries, people and their comm
 * directory, commodities with their availability, and dynamic stats. A market made here joins the
 * sector's economy.
 */
public class Market extends StandIn.Part {

	protected Map<String, Industry> industries = new LinkedHashMap<String, Industry>();
	protected List<PersonAPI> people = new ArrayList<PersonAPI>();
	protected Map<String, CommodityOnMarketAPI> commodities = new LinkedHashMap<String, CommodityOnMarketAPI>();
	protected CommDirectoryAPI comms = StandIn.make(CommDirectoryAPI.class, new CommDirectory());

	public static MarketAPI make(String id, String name, int size, String factionId, SectorEntityToken primary) {
		MarketAPI m = StandIn.make(MarketAPI.class, new Market());
		StandIn.with(m, "Id", id);
		StandIn.with(m, "Name", name);
		StandIn.with(m, "Size", size);
		StandIn.with(m, "FactionId", factionId);
		StandIn.with(m, "PrimaryEntity", primary);
		if (primary != null) {
			StandIn.with(primary, "Market", m);
			if (primary.getFaction() == null) primary.setFaction(factionId);
		}
		Host.sector.markets().put(id, m);
		return m;
	}

	protected SectorEntityToken primary() {
		return (SectorEntityToken) value("PrimaryEntity");
	}

	public FactionAPI getFaction() {
		return Global.getSector().getFaction((String) value("FactionId"));
	}

	public StarSystemAPI getStarSystem() {
		return primary() == null ? null : primary().getStarSystem();
	}

	public LocationAPI getContainingLocation() {
		return primary() == null ? null : primary().getContainingLocation();
	}

	public Vector2f getLocationInHyperspace() {
		return primary() == null ? new Vector2f() : primary().getLocationInHyperspace();
	}

	public Vector2f getLocation() {
		return primary() == null ? new Vector2f() : primary().getLocation();
	}

	public PlanetAPI getPlanetEntity() {
		return primary() instanceof PlanetAPI ? (PlanetAPI) primary() : null;
	}

	public Set<SectorEntityToken> getConnectedEntities() {
		Set<SectorEntityToken> result = new LinkedHashSet<SectorEntityToken>();
		if (primary() != null) result.add(primary());
		for (Object e : standIn.getSet("ConnectedEntity")) result.add((SectorEntityToken) e);
		return result;
	}

	public Industry getIndustry(String id) {
		return industries.get(id);
	}

	public List<Industry> getIndustries() {
		return new ArrayList<Industry>(industries.values());
	}

	public void addIndustry(String id) {
		if (industries.containsKey(id)) return;
		Industry ind = StandIn.make(Industry.class);
		StandIn.with(ind, "Id", id);
		StandIn.with(ind, "Market", self());
		StandIn.with(ind, "Spec", Settings.get().spec(IndustrySpecAPI.class, "data/campaign/industries.json", id));
		industries.put(id, ind);
	}

	/**
	 * The mode and forUpgrade arguments are ignored in this stub; the industry is simply dropped
	 * from the map.
	 */
	public void removeIndustry(String id, MarketInteractionMode mode, boolean forUpgrade) {
		industries.remove(id);
	}

	public List<PersonAPI> getPeopleCopy() {
		return new ArrayList<PersonAPI>(people);
	}

	public void addPerson(PersonAPI person) {
		if (!people.contains(person)) people.add(person);
	}

	public void removePerson(PersonAPI person) {
		people.remove(person);
	}

	public CommDirectoryAPI getCommDirectory() {
		return comms;
	}

	public CommodityOnMarketAPI getCommodityData(String id) {
		CommodityOnMarketAPI com = commodities.get(id);
		if (com == null) {
			com = StandIn.make(CommodityOnMarketAPI.class);
			StandIn.with(com, "Id", id);
			StandIn.with(com, "AvailableStat", new MutableStatWithTempMods(0f));
			commodities.put(id, com);
		}
		return com;
	}

	/** A day of the economy: the commodities' temporary availability mods count down. */
	public void advance(float days) {
		for (CommodityOnMarketAPI com : commodities.values()) com.getAvailableStat().advance(days);
	}

	/** Stats by id, each a multiplier with base 1 until modified. */
	public static class Dynamic {
		protected Map<String, MutableStat> stats = new LinkedHashMap<String, MutableStat>();
		protected Map<String, StatBonus> mods = new LinkedHashMap<String, StatBonus>();

		public MutableStat getStat(String id) {
			return stats.computeIfAbsent(id, k -> new MutableStat(1f));
		}

		public StatBonus getMod(String id) {
			return mods.computeIfAbsent(id, k -> new StatBonus());
		}

		public float getValue(String id) {
			return getStat(id).getModifiedValue();
		}
	}

	/** A market is in the economy while the sector lists it. */
	public boolean isInEconomy() {
		return Host.sector.markets().containsValue(self());
	}

	/** Stability with base 5 until changed. */
	public MutableStat getStability() {
		MutableStat s = (MutableStat) value("Stability");
		if (s == null) {
			s = new MutableStat(5f);
			standIn.getValues().put("Stability", s);
		}
		return s;
	}

	public float getStabilityValue() {
		return Math.max(0f, Math.min(10f, getStability().getModifiedValue()));
	}

	public String getOnOrAt() {
		return primary() instanceof PlanetAPI ? "on" : "at";
	}

	/** The people a market lists, in order, each entry hidden or not. */
	public static class CommDirectory {
		protected List<CommDirectoryEntryAPI> entries = new ArrayList<CommDirectoryEntryAPI>();

		public String addPerson(PersonAPI person) {
			return addPerson(person, entries.size());
		}

		public String addPerson(PersonAPI person, int index) {
			if (getEntryForPerson(person) == null) {
				CommDirectoryEntryAPI e = StandIn.make(CommDirectoryEntryAPI.class);
				StandIn.with(e, "Id", person.getId());
				StandIn.with(e, "EntryData", person);
				entries.add(Math.max(0, Math.min(index, entries.size())), e);
			}
			return person.getId();
		}

		public void removePerson(PersonAPI person) {
			entries.remove(getEntryForPerson(person));
		}

		public CommDirectoryEntryAPI getEntryForPerson(PersonAPI person) {
			return person == null ? null : getEntryForPerson(person.getId());
		}

		public CommDirectoryEntryAPI getEntryForPerson(String personId) {
			for (CommDirectoryEntryAPI e : entries) {
				if (e.getEntryData() instanceof PersonAPI && ((PersonAPI) e.getEntryData()).getId().equals(personId)) return e;
			}
			return null;
		}

		public List<CommDirectoryEntryAPI> getEntriesCopy() {
			return new ArrayList<CommDirectoryEntryAPI>(entries);
		}
	}
}
