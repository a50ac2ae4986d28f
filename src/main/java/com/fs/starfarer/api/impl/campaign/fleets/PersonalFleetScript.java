/*
 * Runs as a sector script that never finishes and, on each unpaused frame, checks whether its
 * fleet is still alive. Subclasses only name the person, home market, faction, fleet name and
 * combat points, and the spawning, placement, command and patrol orders are shared here. getScript
 * and the constructor use the same memory key for each concrete class, so the static lookups and
 * the sector's script list hold the same instance. getFleet clears the reference to a dead fleet,
 * and advance then treats the fleet as lost.
 */
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.ids.FleetTypes;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.intel.events.sd.SDResolution;

/**
 * Keeps an important person's own fleet in the sector. The fleet is spawned at the person's home
 * market with the person in command, on the script's first advance, and patrols there. When it is
 * lost it is spawned again RESPAWN_DAYS later, as long as the person and the home market still exist and the market still
 * belongs to the fleet's faction. While the Askonia standoff's resolution event exists, a lost fleet
 * is spawned again only when that event allows it. One script per subclass is kept in sector memory.
 */
public abstract class PersonalFleetScript implements EveryFrameScript {

	public static String KEY_PREFIX = "$personalFleetScript_";
	/** Set on a personal fleet, holding its commander's person id. */
	public static String PERSONAL_FLEET_KEY = "$personalFleet";

	/**
	 * Compared with daysSinceLost, which grows only on frames when there is no live fleet.
	 */
	public static float RESPAWN_DAYS = 60f;

	/**
	 * The sector's script of this class. One is made and added to the sector's scripts when there
	 * is none yet.
	 */
	public static PersonalFleetScript getScript(Class<? extends PersonalFleetScript> scriptClass) {
		// The key holds the concrete class name, so each subclass gets its own slot. The
		// constructor writes this slot, so an instance made below is found on the next call.
		Object script = Global.getSector().getMemoryWithoutUpdate().get(KEY_PREFIX + scriptClass.getName());
		if (script instanceof PersonalFleetScript) return (PersonalFleetScript) script;
		try {
			// Needs a no-argument constructor that reflection can reach; any reflective failure is
			// rethrown as the RuntimeException below.
			PersonalFleetScript created = scriptClass.getDeclaredConstructor().newInstance();
			Global.getSector().addScript(created);
			return created;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot create " + scriptClass.getName(), e);
		}
	}

	/**
	 * The current fleet of that class's script, or null when it has none.
	 */
	public static CampaignFleetAPI getFleet(Class<? extends PersonalFleetScript> scriptClass) {
		return getScript(scriptClass).getFleet();
	}

	protected CampaignFleetAPI fleet;
	/**
	 * The fleet points just after creation. Only spawnFleetAndDoRelatedHousekeeping writes it, so
	 * later losses do not change it.
	 */
	protected float origFP = 0f;
	/**
	 * Days without a live fleet since the last spawn; each spawn resets it to 0.
	 */
	protected float daysSinceLost = 0f;
	/**
	 * Stays false until the first spawn, so the first fleet appears without waiting RESPAWN_DAYS
	 * and without asking SDResolution.
	 */
	protected boolean everSpawned = false;

	public PersonalFleetScript() {
		Global.getSector().getMemoryWithoutUpdate().set(KEY_PREFIX + getClass().getName(), this);
	}

	public abstract String getPersonId();

	public abstract String getSourceMarketId();

	public abstract String getFactionId();

	public abstract String getFleetName();

	/** Combat points the fleet is built from. */
	public abstract float getCombatPoints();

	/**
	 * The fleet while it is alive, else null.
	 */
	public CampaignFleetAPI getFleet() {
		// Dropping the dead fleet here is what lets advance start counting toward a respawn.
		if (fleet != null && !fleet.isAlive()) fleet = null;
		return fleet;
	}

	/**
	 * The fleet points the current fleet had when it was spawned.
	 */
	public float getOrigFP() {
		return origFP;
	}

	public PersonAPI getPerson() {
		return Global.getSector().getImportantPeople().getPerson(getPersonId());
	}

	public MarketAPI getSourceMarket() {
		return Global.getSector().getEconomy().getMarket(getSourceMarketId());
	}

	protected boolean canSpawn() {
		MarketAPI market = getSourceMarket();
		// Spawning is blocked when the person is missing from the important people, when the
		// market id is unknown, or when the market has no primary entity or no location.
		if (getPerson() == null || market == null || market.getPrimaryEntity() == null) return false;
		if (market.getPrimaryEntity().getContainingLocation() == null) return false;
		return true;
	}

	/**
	 * Spawns a new fleet at the home market, with the person commanding from the flagship, and
	 * gives it its patrol orders. Does nothing when the person or the market is missing.
	 */
	public void spawnFleetAndDoRelatedHousekeeping() {
		if (!canSpawn()) return;
		PersonAPI person = getPerson();
		MarketAPI market = getSourceMarket();
		SectorEntityToken entity = market.getPrimaryEntity();

		FleetParamsV3 params = new FleetParamsV3(market, null, getFactionId(), null, FleetTypes.PATROL_LARGE,
				getCombatPoints(), 0f, 0f, 0f, 0f, 0f, 0f);
		// Set so the market's fleet size multiplier is ignored and getCombatPoints alone sizes the
		// fleet.
		params.ignoreMarketFleetSizeMult = true;
		CampaignFleetAPI created = FleetFactoryV3.createFleet(params);
		created.setName(getFleetName());
		created.setNoFactionInName(true);

		FleetMemberAPI flagship = created.getFlagship();
		// If the factory made no flagship, the person still becomes the fleet's commander but
		// captains no ship.
		if (flagship != null) {
			flagship.setCaptain(person);
		}
		created.setCommander(person);
		person.setPostId(Ranks.POST_FLEET_COMMANDER);
		// Stores the commander's person id in the fleet's memory under PERSONAL_FLEET_KEY.
		created.getMemoryWithoutUpdate().set(PERSONAL_FLEET_KEY, person.getId());

		LocationAPI loc = entity.getContainingLocation();
		// The fleet is added to the market entity's location before it is placed at that entity's
		// coordinates; the patrol AI gets a null route.
		loc.addEntity(created);
		created.setLocation(entity.getLocation().x, entity.getLocation().y);
		created.addScript(new PatrolAssignmentAIV4(created, null));

		fleet = created;
		origFP = created.getFleetPoints();
		daysSinceLost = 0f;
		everSpawned = true;
	}

	public void advance(float amount) {
		if (getFleet() != null) return;
		// Time accrues only while there is no live fleet, because the line above returns
		// otherwise. Before the first spawn it also accrues, but it is not checked.
		daysSinceLost += Global.getSector().getClock().convertToDays(amount);
		// Example: a fleet lost on day 0 gets a replacement on the first frame at or after day 60,
		// if the checks below also pass.
		if (everSpawned && daysSinceLost < RESPAWN_DAYS) return;
		// Consulted only for respawns. While the resolution event is absent, a respawn goes ahead
		// on elapsed time alone.
		if (everSpawned && SDResolution.get() != null && !SDResolution.get().allowPersonalFleetRewpawns()) return;
		MarketAPI market = getSourceMarket();
		// A market held by another faction stops the spawn, but daysSinceLost keeps growing, so a
		// fleet appears on the first frame after the market belongs to getFactionId again.
		if (market == null || !getFactionId().equals(market.getFactionId())) return;
		// If canSpawn fails, nothing is spawned and every check runs again on the next frame.
		spawnFleetAndDoRelatedHousekeeping();
	}

	/**
	 * Never finishes, so the script keeps watching for the whole game.
	 */
	public boolean isDone() {
		return false;
	}

	public boolean runWhilePaused() {
		return false;
	}
}
