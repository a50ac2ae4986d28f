/*
 * A single RouteManager lives in sector memory and in the sector's scripts. addRoute registers a
 * RouteData, and on each unpaused frame every route advances by the elapsed campaign days. For
 * each route the steps run in a fixed order: count down the delay, ask the spawner whether to
 * cancel, end the route if its fleet has died, spawn the fleet once, then add days to the route
 * and to its current segment. The spawner is called back for the fleet, for the cancel check, for
 * repeating and for the despawn. Other scripts follow progress through RouteData.getCurrent and
 * isExpired.
 */
package com.fs.starfarer.api.impl.campaign.fleets;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

/**
 * Keeps the sector's routes: plans of timed segments that a fleet follows. Each route waits out its
 * delay, then has its spawner create its fleet, and then its segments run one after another by
 * elapsed days. When the last segment is done the route ends (or starts over if the spawner asks
 * to repeat it).
 */
public class RouteManager implements EveryFrameScript {

	public static String KEY = "$routeManager_ref";

	public static RouteManager getInstance() {
		// Reuses the instance stored under KEY. Otherwise it makes one, stores it and adds it as a
		// sector script, so later calls and the frame loop share it.
		Object test = Global.getSector().getMemoryWithoutUpdate().get(KEY);
		if (test instanceof RouteManager) {
			return (RouteManager) test;
		}
		RouteManager manager = new RouteManager();
		Global.getSector().getMemoryWithoutUpdate().set(KEY, manager);
		Global.getSector().addScript(manager);
		return manager;
	}

	/**
	 * Creates the route's fleet when the route needs one, and is asked what to do at the route's
	 * checkpoints.
	 */
	public static interface RouteFleetSpawner {
		CampaignFleetAPI spawnFleet(RouteData route);
		boolean shouldCancelRouteAfterDelayCheck(RouteData route);
		boolean shouldRepeat(RouteData route);
		void reportAboutToBeDespawnedByRouteManager(RouteData route);
	}

	/**
	 * What a spawner may need to build the fleet. A null field means "not set".
	 */
	public static class OptionalFleetData {
		public Float strength;
		public Float quality;
		public String fleetType;
		public String factionId;

		public OptionalFleetData(MarketAPI market) {
			// The faction defaults to the market's; with a null market it stays null.
			if (market != null) factionId = market.getFactionId();
		}
	}

	/**
	 * One leg of a route: a stay at one entity (to is null, or the same as from), or a trip from
	 * one entity to another. It lasts daysMax days.
	 */
	public static class RouteSegment {
		/**
		 * SupportFleetAssignmentAI reads this as its phase number; nothing in RouteManager depends
		 * on its value.
		 */
		public int id;
		public float daysMax;
		/**
		 * Days spent in this segment. RouteManager adds to it only while the segment is current,
		 * and a segment with daysMax 0 is done at once.
		 */
		public float elapsed = 0f;
		public SectorEntityToken from;
		public SectorEntityToken to;

		public RouteSegment(int id, float daysMax, SectorEntityToken from) {
			this(id, daysMax, from, null);
		}

		public RouteSegment(int id, float daysMax, SectorEntityToken from, SectorEntityToken to) {
			this.id = id;
			this.daysMax = daysMax;
			this.from = from;
			this.to = to;
		}

		public int getId() {
			return id;
		}

		public float getDaysMax() {
			return daysMax;
		}

		public float getElapsed() {
			return elapsed;
		}

		public void setElapsed(float elapsed) {
			this.elapsed = elapsed;
		}

		public float getRemainingDays() {
			// Never negative. Example: daysMax 10 with elapsed 12 gives 0.
			return Math.max(0f, daysMax - elapsed);
		}

		public boolean isDone() {
			return elapsed >= daysMax;
		}

		/**
		 * Where the segment ends: the destination of a trip, or the entity of a stay.
		 */
		public SectorEntityToken getDestination() {
			if (to != null) return to;
			return from;
		}
	}

	public static class RouteData {
		protected String source;
		protected MarketAPI market;
		protected Long seed;
		/**
		 * The campaign clock time when the route was created.
		 */
		protected long timestamp;
		protected OptionalFleetData extra;
		protected RouteFleetSpawner spawner;
		protected Object custom;
		protected List<RouteSegment> segments = new ArrayList<RouteSegment>();
		protected RouteSegment current;
		protected float delay = 0f;
		protected float elapsed = 0f;
		protected CampaignFleetAPI activeFleet;
		/**
		 * Set once, on the first advance after the delay, whether or not the spawner returned a
		 * fleet.
		 */
		protected boolean spawned = false;
		/**
		 * Once this is set, the next advanceRoute drops the route without despawning anything;
		 * endRoute sets it as well.
		 */
		protected boolean expired = false;
		/**
		 * Marked transient, so serialization skips it and getRandom rebuilds it from the seed on
		 * first use. A null seed gives an unseeded generator.
		 */
		protected transient Random random;

		public RouteData(String source, MarketAPI market, Long seed, OptionalFleetData extra, RouteFleetSpawner spawner, Object custom) {
			this.source = source;
			this.market = market;
			this.seed = seed;
			this.extra = extra;
			this.spawner = spawner;
			this.custom = custom;
			this.timestamp = Global.getSector().getClock().getTimestamp();
		}

		public void addSegment(RouteSegment segment) {
			segments.add(segment);
			// The first segment added becomes current; later ones only queue behind it.
			if (current == null) current = segment;
		}

		public List<RouteSegment> getSegments() {
			return segments;
		}

		/**
		 * The segment under way: segments already done (e.g. marked so before the route started) are
		 * passed over; the last one stays until the route manager ends the route.
		 */
		public RouteSegment getCurrent() {
			while (current != null && current.isDone() && goToNextSegment());
			return current;
		}

		public int getCurrentSegmentId() {
			if (getCurrent() == null) return -1;
			// Reads the field directly, because the getCurrent call above has already moved it
			// past finished segments.
			return current.getId();
		}

		/**
		 * Moves to the next segment; false when the current one was the last.
		 */
		public boolean goToNextSegment() {
			// The position comes from searching the list for the current segment object. A current
			// segment not in the list, or the last one, gives false.
			int index = segments.indexOf(current);
			if (index < 0 || index + 1 >= segments.size()) return false;
			current = segments.get(index + 1);
			return true;
		}

		/**
		 * Starts the route over from its first segment.
		 */
		public void restart() {
			for (RouteSegment seg : segments) {
				seg.elapsed = 0f;
			}
			// A route with no segments ends up with no current segment, and skipDoneSegments
			// treats that as finished.
			current = segments.isEmpty() ? null : segments.get(0);
			// Route time is reset too, but the delay, the spawned flag and the fleet are not, so a
			// repeated route keeps its fleet.
			elapsed = 0f;
		}

		/**
		 * Repeatable: the same seed gives the same sequence, also after a reload.
		 */
		public Random getRandom() {
			if (random == null) {
				random = seed == null ? new Random() : new Random(seed);
			}
			return random;
		}

		public String getSource() {
			return source;
		}

		public MarketAPI getMarket() {
			return market;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public OptionalFleetData getExtra() {
			return extra;
		}

		public Float getQualityOverride() {
			if (extra == null) return null;
			return extra.quality;
		}

		public Object getCustom() {
			return custom;
		}

		public float getDelay() {
			return delay;
		}

		public void setDelay(float delay) {
			this.delay = delay;
		}

		/**
		 * Days the route has run since its delay ended.
		 */
		public float getElapsed() {
			return elapsed;
		}

		public CampaignFleetAPI getActiveFleet() {
			return activeFleet;
		}

		public boolean isExpired() {
			return expired;
		}

		public void expire() {
			expired = true;
		}
	}

	/**
	 * Advanced in list order on each frame.
	 */
	protected List<RouteData> routes = new ArrayList<RouteData>();

	public RouteData addRoute(String source, MarketAPI market, Long seed, OptionalFleetData extra, RouteFleetSpawner spawner, Object custom) {
		RouteData route = new RouteData(source, market, seed, extra, spawner, custom);
		routes.add(route);
		return route;
	}

	public void removeRoute(RouteData route) {
		// Only takes the route off the list. It is not expired and its fleet is not despawned, so
		// anything holding the RouteData still sees isExpired as false.
		routes.remove(route);
	}

	public List<RouteData> getRoutes() {
		return routes;
	}

	/**
	 * The route of the given source whose active fleet is the given fleet, or null.
	 */
	public RouteData getRoute(String source, CampaignFleetAPI fleet) {
		// Fleets are matched by reference, so a null fleet matches the first route that has no
		// active fleet. A null source matches routes from any source.
		for (RouteData route : routes) {
			if (route.getActiveFleet() != fleet) continue;
			if (source != null && !source.equals(route.getSource())) continue;
			return route;
		}
		return null;
	}

	public void advance(float amount) {
		float days = Global.getSector().getClock().convertToDays(amount);
		// Iterates over a copy, because advanceRoute and endRoute remove routes from the list
		// during the loop.
		for (RouteData route : new ArrayList<RouteData>(routes)) {
			advanceRoute(route, days);
		}
	}

	protected void advanceRoute(RouteData route, float days) {
		if (route.isExpired()) {
			routes.remove(route);
			return;
		}

		// Example: a delay of 0.3 and a step of 0.5 days leave the delay at -0.2, so 0.2 days go
		// on to the route below.
		if (route.delay > 0f) {
			route.delay -= days;
			if (route.delay > 0f) return;
			// only the part of the step left after the delay counts toward the segments
			days = -route.delay;
			route.delay = 0f;
			// The cancel check runs only on the frame the delay runs out, so a route created with
			// no delay never gets it.
			if (route.spawner != null && route.spawner.shouldCancelRouteAfterDelayCheck(route)) {
				endRoute(route);
				return;
			}
		}

		CampaignFleetAPI fleet = route.getActiveFleet();
		// Checked before spawning, so it only applies to a fleet spawned on an earlier frame.
		if (fleet != null && !fleet.isAlive()) {
			// the fleet is gone (destroyed or despawned); the route has nothing left to drive
			route.activeFleet = null;
			endRoute(route);
			return;
		}

		// The spawner is called once per route. A null result leaves the route running on time
		// alone, with no fleet.
		if (!route.spawned) {
			route.spawned = true;
			if (route.spawner != null) {
				route.activeFleet = route.spawner.spawnFleet(route);
			}
		}

		// Counts every day after the delay, including days in segments that were passed over.
		route.elapsed += days;

		// segments already done (e.g. marked so before the route started) take no time
		if (!skipDoneSegments(route)) return;
		// The whole step goes to one segment, and days past its end are not carried into the next.
		// Example: with 0.2 days left, a 0.5-day step finishes the segment and the other 0.3 days
		// are unused.
		route.getCurrent().elapsed += days;
		// Runs again so that, on this same frame, a segment finished by this step moves on, or the
		// route ends or repeats.
		skipDoneSegments(route);
	}

	/**
	 * Moves past finished segments (RouteData.getCurrent does that); false when none is left and
	 * the route has ended or restarted.
	 */
	protected boolean skipDoneSegments(RouteData route) {
		RouteSegment curr = route.getCurrent();
		if (curr != null && !curr.isDone()) return true;
		// Repeating needs a current segment, so a route with no segments always ends. After a
		// restart, nothing from this step is applied to the new first segment.
		if (curr != null && route.spawner != null && route.spawner.shouldRepeat(route)) {
			route.restart();
		} else {
			endRoute(route);
		}
		return false;
	}

	/**
	 * Expires and removes the route; a fleet it still has is despawned.
	 */
	protected void endRoute(RouteData route) {
		CampaignFleetAPI fleet = route.getActiveFleet();
		// The spawner hears about the despawn first, while the fleet is still alive. A fleet that
		// is already gone is left alone.
		if (fleet != null && fleet.isAlive()) {
			if (route.spawner != null) {
				route.spawner.reportAboutToBeDespawnedByRouteManager(route);
			}
			fleet.despawn(FleetDespawnReason.REACHED_DESTINATION, null);
		}
		// Expiring lets anything else holding the route, such as SupportFleetAssignmentAI, see
		// that it has ended.
		route.expire();
		routes.remove(route);
	}

	public boolean isDone() {
		return false;
	}

	public boolean runWhilePaused() {
		return false;
	}
}
