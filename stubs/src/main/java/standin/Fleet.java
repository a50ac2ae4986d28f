/*
 * Travel is straight-line at SPEED_PER_BURN per burn level per day. Changing location is an
 * instant hop through hyperspace with no jump points, so timings differ from the game.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

/**
 * Stand-in for the game engine's fleets: members, scripts, event listeners, and assignments
 * carried out over time (moving toward the target at the fleet's burn level, waiting out the
 * duration, despawning when told).
 */
public class Fleet extends Entity {

	/** Distance a fleet covers per day at burn level 1. */
	public static float SPEED_PER_BURN = 100f;

	protected List<FleetAssignmentDataAPI> assignments = new ArrayList<FleetAssignmentDataAPI>();
	protected List<EveryFrameScript> scripts = new ArrayList<EveryFrameScript>();
	protected List<FleetEventListener> eventListeners = new ArrayList<FleetEventListener>();
	protected FleetDataAPI fleetData;
	protected boolean alive = true;

	public static CampaignFleetAPI make(String factionId, String name) {
		CampaignFleetAPI fleet = Entity.make(CampaignFleetAPI.class, null, name);
		fleet.setFaction(factionId);
		return fleet;
	}

	public FleetDataAPI getFleetData() {
		if (fleetData == null) fleetData = StandIn.make(FleetDataAPI.class, new FleetData(this.<CampaignFleetAPI>self()));
		return fleetData;
	}

	public FleetMemberAPI getFlagship() {
		return ((FleetData) StandIn.of(getFleetData()).behaviour).getFlagship();
	}

	public int getFleetPoints() {
		int fp = 0;
		for (FleetMemberAPI m : getFleetData().getMembersListCopy()) fp += m.getFleetPointCost();
		return fp;
	}

	public int getNumShips() {
		return getFleetData().getMembersListCopy().size();
	}

	public boolean isEmpty() {
		return getFleetData().getMembersListCopy().isEmpty();
	}

	public boolean isAlive() {
		return alive;
	}

	public boolean isPlayerFleet() {
		return self() == Global.getSector().getPlayerFleet();
	}

	/**
	 * includeCaptains is ignored here, so only the fleet's own faction changes and not its
	 * officers', as it would in the game.
	 */
	public void setFaction(String factionId, boolean includeCaptains) {
		setFaction(factionId);
	}

	public void addScript(EveryFrameScript script) {
		scripts.add(script);
	}

	public void removeScriptsOfClass(Class<?> c) {
		scripts.removeIf(c::isInstance);
	}

	public boolean hasScriptOfClass(Class<?> c) {
		for (EveryFrameScript s : scripts) {
			if (c.isInstance(s)) return true;
		}
		return false;
	}

	public void addEventListener(FleetEventListener listener) {
		if (!eventListeners.contains(listener)) eventListeners.add(listener);
	}

	public List<FleetEventListener> getEventListeners() {
		return new ArrayList<FleetEventListener>(eventListeners);
	}

	public void despawn(FleetDespawnReason reason, Object param) {
		if (!alive) return;
		alive = false;
		LocationAPI loc = (LocationAPI) value("ContainingLocation");
		if (loc != null) loc.removeEntity(this.<SectorEntityToken>self());
		for (FleetEventListener l : getEventListeners()) {
			l.reportFleetDespawnedToListener(self(), reason, param);
		}
		for (FleetEventListener l : Host.sector.listeners().getListeners(FleetEventListener.class)) {
			l.reportFleetDespawnedToListener(self(), reason, param);
		}
	}

	protected FleetAssignmentDataAPI assignment(FleetAssignment a, SectorEntityToken target, float days, String text, Script onStart, Script onCompletion) {
		FleetAssignmentDataAPI data = StandIn.make(FleetAssignmentDataAPI.class);
		StandIn.with(data, "Assignment", a);
		StandIn.with(data, "Target", target);
		StandIn.with(data, "MaxDurationInDays", days);
		StandIn.with(data, "ActionText", text);
		StandIn.with(data, "OnStart", onStart);
		StandIn.with(data, "OnCompletion", onCompletion);
		StandIn.with(data, "ElapsedDays", 0f);
		return data;
	}

	public void addAssignment(FleetAssignment a, SectorEntityToken target, float days) {
		addAssignment(a, target, days, null, false, null, null);
	}

	public void addAssignment(FleetAssignment a, SectorEntityToken target, float days, String text) {
		addAssignment(a, target, days, text, false, null, null);
	}

	public void addAssignment(FleetAssignment a, SectorEntityToken target, float days, Script onCompletion) {
		addAssignment(a, target, days, null, false, null, onCompletion);
	}

	public void addAssignment(FleetAssignment a, SectorEntityToken target, float days, String text, Script onCompletion) {
		addAssignment(a, target, days, text, false, null, onCompletion);
	}

	/**
	 * addTimeToNext is ignored here, whereas in the game it carries leftover time into the next
	 * assignment.
	 */
	public void addAssignment(FleetAssignment a, SectorEntityToken target, float days, String text, boolean addTimeToNext, Script onStart, Script onCompletion) {
		assignments.add(assignment(a, target, days, text, onStart, onCompletion));
	}

	public void addAssignmentAtStart(FleetAssignment a, SectorEntityToken target, float days, Script onCompletion) {
		addAssignmentAtStart(a, target, days, null, onCompletion);
	}

	public void addAssignmentAtStart(FleetAssignment a, SectorEntityToken target, float days, String text, Script onCompletion) {
		assignments.add(0, assignment(a, target, days, text, null, onCompletion));
	}

	public void clearAssignments() {
		assignments.clear();
	}

	public FleetAssignmentDataAPI getCurrentAssignment() {
		return assignments.isEmpty() ? null : assignments.get(0);
	}

	/** Runs the fleet's scripts and its current assignment for one frame. */
	public void advance(float amount) {
		if (!alive) return;
		Sector.runScripts(scripts, amount);
		FleetAssignmentDataAPI cur = getCurrentAssignment();
		if (cur == null || !alive) return;
		StandIn a = StandIn.of(cur);
		float days = Global.getSector().getClock().convertToDays(amount);
		Object onStart = a.values.remove("OnStart");
		if (onStart instanceof Script) ((Script) onStart).run();
		float elapsed = (Float) a.values.get("ElapsedDays") + days;
		a.values.put("ElapsedDays", elapsed);
		SectorEntityToken target = cur.getTarget();
		boolean arrived = false;
		FleetAssignment type = cur.getAssignment();
		// Every assignment type except HOLD and STANDING_DOWN just flies straight at its target
		// here. Patrols, orbits and attacks get no behaviour of their own.
		if (target != null && type != FleetAssignment.HOLD && type != FleetAssignment.STANDING_DOWN) {
			float burn = Math.max(1f, getFleetData().getBurnLevel());
			arrived = travelToward(target, burn * SPEED_PER_BURN * days);
		}
		boolean travel = type == FleetAssignment.GO_TO_LOCATION || type == FleetAssignment.GO_TO_LOCATION_AND_DESPAWN;
		if ((travel && arrived) || elapsed >= (Float) a.values.get("MaxDurationInDays")) {
			assignments.remove(cur);
			Script done = (Script) a.values.get("OnCompletion");
			if (done != null) done.run();
			// The despawn reason is null here, where the game reports REACHED_DESTINATION.
			if (type == FleetAssignment.GO_TO_LOCATION_AND_DESPAWN && arrived) despawn(null, null);
		}
	}

	/**
	 * Moves up to dist toward the target; a target in another location is reached through
	 * hyperspace, jumping out at the fleet's hyperspace position and in at the target's.
	 */
	protected boolean travelToward(SectorEntityToken target, float dist) {
		LocationAPI here = (LocationAPI) value("ContainingLocation");
		LocationAPI there = target.getContainingLocation();
		if (there == null || here == there) return moveToward(target.getLocation(), dist);
		LocationAPI hyper = Global.getSector().getHyperspace();
		if (here != hyper) {
			Vector2f out = new Vector2f(getLocationInHyperspace());
			if (here != null) here.removeEntity(this.<SectorEntityToken>self());
			hyper.addEntity(this.<SectorEntityToken>self());
			getLocation().set(out);
			return false;
		}
		if (!moveToward(target.getLocationInHyperspace(), dist)) return false;
		hyper.removeEntity(this.<SectorEntityToken>self());
		there.addEntity(this.<SectorEntityToken>self());
		getLocation().set(target.getLocation());
		return true;
	}

	/** The fleet's AI: orders given through it are the fleet's assignments. */
	public CampaignFleetAIAPI getAI() {
		return StandIn.make(CampaignFleetAIAPI.class, new AI());
	}

	public class AI {
		public void addAssignment(FleetAssignment a, SectorEntityToken target, float days, String text, Script onCompletion) {
			Fleet.this.addAssignment(a, target, days, text, onCompletion);
		}

		public FleetAssignment getCurrentAssignmentType() {
			FleetAssignmentDataAPI cur = getCurrentAssignment();
			return cur == null ? null : cur.getAssignment();
		}
	}

	/** Moves up to dist toward the point; true once there. */
	protected boolean moveToward(Vector2f to, float dist) {
		Vector2f loc = getLocation();
		Vector2f d = Vector2f.sub(to, loc, null);
		float len = d.length();
		if (len <= dist) {
			loc.set(to);
			return true;
		}
		d.scale(dist / len);
		Vector2f.add(loc, d, loc);
		return false;
	}
}
