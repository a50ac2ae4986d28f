package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.CampaignClockAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.ListenerManagerAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.EconomyTickListener;
import com.fs.starfarer.api.campaign.rules.RulesAPI;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.shared.SharedData;

/**
 * Stand-in for the game engine's sector: its memories, clock, scripts, listeners, intel,
 * locations, factions, markets and people, and the campaign loop that moves them on.
 */
public class Sector extends StandIn.Part {

	protected Memory memory = new Memory();
	protected Memory playerMemory = new Memory();
	protected Clock clock = new Clock();
	protected List<EveryFrameScript> scripts = new ArrayList<EveryFrameScript>();
	protected Listeners listeners = new Listeners();
	protected ListenerManagerAPI listenerManager = StandIn.make(ListenerManagerAPI.class, listeners);
	protected IntelManager intel = new IntelManager();
	protected IntelManagerAPI intelManager = StandIn.make(IntelManagerAPI.class, intel);
	protected Map<String, FactionAPI> factions = new LinkedHashMap<String, FactionAPI>();
	protected Map<String, MarketAPI> markets = new LinkedHashMap<String, MarketAPI>();
	protected Map<String, PersonAPI> people = new LinkedHashMap<String, PersonAPI>();
	protected List<StarSystemAPI> systems = new ArrayList<StarSystemAPI>();
	protected LocationAPI hyperspace = Location.make(LocationAPI.class, "Hyperspace");
	protected CampaignUIAPI campaignUI = StandIn.make(CampaignUIAPI.class, new CampaignUI());
	protected EconomyAPI economy = StandIn.make(EconomyAPI.class, new Economy());
	protected ImportantPeopleAPI importantPeople = StandIn.make(ImportantPeopleAPI.class, new People());
	protected RulesAPI rules = StandIn.make(RulesAPI.class);
	protected CampaignFleetAPI playerFleet;

	public Memory getMemoryWithoutUpdate() {
		return memory;
	}

	public Memory getPlayerMemoryWithoutUpdate() {
		return playerMemory;
	}

	public CampaignClockAPI getClock() {
		return clock;
	}

	public void addScript(EveryFrameScript script) {
		scripts.add(script);
	}

	public void removeScript(EveryFrameScript script) {
		scripts.remove(script);
	}

	public List<EveryFrameScript> getScripts() {
		return new ArrayList<EveryFrameScript>(scripts);
	}

	public ListenerManagerAPI getListenerManager() {
		return listenerManager;
	}

	public Listeners listeners() {
		return listeners;
	}

	public IntelManagerAPI getIntelManager() {
		return intelManager;
	}

	public FactionAPI getFaction(String id) {
		return factions.get(id);
	}

	public FactionAPI getPlayerFaction() {
		return factions.get("player");
	}

	public Map<String, FactionAPI> factions() {
		return factions;
	}

	public LocationAPI getHyperspace() {
		return hyperspace;
	}

	public List<StarSystemAPI> getStarSystems() {
		return new ArrayList<StarSystemAPI>(systems);
	}

	public StarSystemAPI getStarSystem(String name) {
		for (StarSystemAPI s : systems) {
			if (name.equalsIgnoreCase(s.getName()) || name.equalsIgnoreCase((String) StandIn.of(s).values.get("Id"))) return s;
		}
		return null;
	}

	public List<LocationAPI> getAllLocations() {
		List<LocationAPI> all = new ArrayList<LocationAPI>(systems);
		all.add(hyperspace);
		return all;
	}

	public void addStarSystem(StarSystemAPI system) {
		systems.add(system);
	}

	public SectorEntityToken getEntityById(String id) {
		for (LocationAPI loc : getAllLocations()) {
			SectorEntityToken e = loc.getEntityById(id);
			if (e != null) return e;
		}
		return null;
	}

	public CampaignFleetAPI getPlayerFleet() {
		return playerFleet;
	}

	public void setPlayerFleet(CampaignFleetAPI fleet) {
		playerFleet = fleet;
	}

	public LocationAPI getCurrentLocation() {
		return playerFleet == null ? hyperspace : playerFleet.getContainingLocation();
	}

	public CampaignUIAPI getCampaignUI() {
		return campaignUI;
	}

	public EconomyAPI getEconomy() {
		return economy;
	}

	public Map<String, MarketAPI> markets() {
		return markets;
	}

	public ImportantPeopleAPI getImportantPeople() {
		return importantPeople;
	}

	public Map<String, PersonAPI> people() {
		return people;
	}

	public RulesAPI getRules() {
		return rules;
	}

	/** Runs each script for one frame; one that is done is dropped instead (the sector's and each fleet's). */
	public static void runScripts(List<EveryFrameScript> scripts, float amount) {
		for (EveryFrameScript s : new ArrayList<EveryFrameScript>(scripts)) {
			if (s.isDone()) scripts.remove(s);
			else s.advance(amount);
		}
	}

	/** The engine hands reputation actions to the core reputation plugin. */
	public void adjustPlayerReputation(Object action, PersonAPI person) {
		new com.fs.starfarer.api.impl.campaign.CoreReputationPlugin().handlePlayerReputationAction(action, person);
	}

	/**
	 * The campaign loop for one frame: the clock, memory expiry, scripts, fleets, intel, and the
	 * economy's daily ticks (each a day for the markets) and month ends, after which the month's
	 * report is rolled over.
	 */
	public void advance(float amount) {
		int day = clock.getDay();
		int month = clock.getMonth();
		clock.advance(amount);
		float days = clock.convertToDays(amount);
		Memory.advanceAll(days);
		runScripts(scripts, amount);
		for (LocationAPI loc : getAllLocations()) {
			for (SectorEntityToken e : ((Location) StandIn.of(loc).behaviour).getAllEntities()) {
				Object b = StandIn.of(e).behaviour;
				Object plugin = StandIn.of(e).getValues().get("CustomPlugin");
				if (b instanceof Fleet) ((Fleet) b).advance(amount);
				if (plugin instanceof CustomCampaignEntityPlugin) ((CustomCampaignEntityPlugin) plugin).advance(amount);
			}
		}
		intel.advance(amount);
		if (clock.getDay() != day) {
			// The stub advances every market by one day when the calendar day changes and calls
			// reportEconomyTick with 0 each time. The game passes a changing iteration index to
			// this method.
			for (MarketAPI m : markets.values()) ((Market) StandIn.of(m).behaviour).advance(1f);
			for (EconomyTickListener l : listeners.getListeners(EconomyTickListener.class)) {
				l.reportEconomyTick(0);
			}
		}
		if (clock.getMonth() != month) {
			for (EconomyTickListener l : listeners.getListeners(EconomyTickListener.class)) {
				l.reportEconomyMonthEnd();
			}
			SharedData.getData().rollOverReport();
		}
	}

	/** The engine's economy: the markets of the sector by id. */
	public class Economy {
		public MarketAPI getMarket(String id) {
			return markets.get(id);
		}

		public List<MarketAPI> getMarketsCopy() {
			return new ArrayList<MarketAPI>(markets.values());
		}

		public void removeMarket(MarketAPI market) {
			markets.values().remove(market);
		}
	}

	/** The engine's directory of important people. */
	public class People {
		public PersonAPI getPerson(String id) {
			return people.get(id);
		}

		public void addPerson(PersonAPI person) {
			people.put(person.getId(), person);
		}

		public void removePerson(PersonAPI person) {
			people.remove(person.getId());
		}

		public ImportantPeopleAPI.PersonDataAPI getData(String id) {
			PersonAPI person = people.get(id);
			if (person == null) return null;
			ImportantPeopleAPI.PersonDataAPI data = StandIn.make(ImportantPeopleAPI.PersonDataAPI.class);
			StandIn.with(data, "Person", person);
			StandIn.with(data, "Location", StandIn.make(com.fs.starfarer.api.characters.PersonLocationAPI.class, new PersonLocation(person)));
			return data;
		}

		public ImportantPeopleAPI.PersonDataAPI getData(PersonAPI person) {
			return person == null ? null : getData(person.getId());
		}

		public List<ImportantPeopleAPI.PersonDataAPI> getPeopleCopy() {
			List<ImportantPeopleAPI.PersonDataAPI> result = new ArrayList<ImportantPeopleAPI.PersonDataAPI>();
			for (String id : people.keySet()) result.add(getData(id));
			return result;
		}
	}

	/** Where an important person is: placing them at a market sets the person's market. */
	public static class PersonLocation {
		protected PersonAPI person;

		public PersonLocation(PersonAPI person) {
			this.person = person;
		}

		public void setMarket(MarketAPI market) {
			person.setMarket(market);
		}
	}
}
