/*
 * Collects static helpers for campaign code. It holds a rule token that reads literals or memory
 * variables, UI colours, geometry and light-year distances, number formatting and seeded random
 * generators. It also keeps reason-counted memory flags (importance, story-critical), tells fleets
 * apart by $fleetType, issues return-and-despawn orders and overrides hostility. Most helpers read
 * or write an entity's MemoryAPI. Game settings are read through Global. The static random field
 * is shared by every helper that needs unseeded randomness.
 */
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.impl.campaign.RuleBasedInteractionDialogPluginImpl;
import com.fs.starfarer.api.characters.PersonAPI;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Random;
import java.util.Locale;

import java.awt.Color;
import java.util.Map;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.ArrayList;
import java.util.List;
import com.fs.starfarer.api.impl.campaign.ids.FleetTypes;
import com.fs.starfarer.api.impl.campaign.ids.MemFlags;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;

/**
 * Shared helpers for campaign code.
 */
public class Misc {

	/**
	 * A rule parameter: a literal, or a $variable read from the memory map. "$global.x" reads "$x"
	 * from the "global" memory, "$player.x" from the "player" memory, and a plain "$x" from "local".
	 */
	public static class Token {
		/**
		 * A LITERAL's value is its own text; a VARIABLE's value is looked up in the memory map.
		 */
		public static enum TokenType {
			LITERAL,
			VARIABLE,
		}

		/**
		 * The memory used for unprefixed variables, and for prefixes that the map doesn't contain.
		 */
		public static String LOCAL = "local";

		public String string;
		public TokenType type;
		/**
		 * Set only for variables; both name fields stay null for literals.
		 */
		public String varMemoryKey;
		/**
		 * The name with its memory prefix cut off, e.g. "$global.x" gives "$x"; it is used only
		 * when the map holds that memory.
		 */
		public String varNameWithoutMemoryKeyIfKeyIsValid;

		public Token(String string) {
			// A string is a variable only when it starts with $ and has more characters after it,
			// so a lone "$" and null are literals.
			this(string, string != null && string.startsWith("$") && string.length() > 1 ? TokenType.VARIABLE : TokenType.LITERAL);
		}

		public Token(String string, TokenType type) {
			// Quotes are stripped only from literals with a quote at both ends, e.g. "\"abc\""
			// becomes abc; a single quote character stays as it is.
			if (string != null && type == TokenType.LITERAL && string.length() >= 2 &&
					string.startsWith("\"") && string.endsWith("\"")) {
				string = string.substring(1, string.length() - 1);
			}
			this.string = string;
			this.type = type;
			if (type == TokenType.VARIABLE) {
				int dot = string.indexOf('.');
				// The dot must have a name before and after it: "$a.b.c" splits into a and "$b.c",
				// while "$.x" or "$x." stays whole and is read from local.
				if (dot > 1 && dot < string.length() - 1) {
					varMemoryKey = string.substring(1, dot);
					varNameWithoutMemoryKeyIfKeyIsValid = "$" + string.substring(dot + 1);
				} else {
					varMemoryKey = LOCAL;
					varNameWithoutMemoryKeyIfKeyIsValid = string;
				}
			}
		}

		public boolean isVariable() {
			return type == TokenType.VARIABLE;
		}

		/**
		 * The memory and key a variable is read from. A prefix that names no memory in the map
		 * is part of the name, read from local memory.
		 */
		protected MemoryAPI getMemory(Map<String, MemoryAPI> memoryMap) {
			if (memoryMap == null) return null;
			MemoryAPI memory = memoryMap.get(varMemoryKey);
			// A prefix whose memory is missing falls back to local, and getKey must make the same
			// choice.
			if (memory != null) return memory;
			return memoryMap.get(LOCAL);
		}

		protected String getKey(Map<String, MemoryAPI> memoryMap) {
			// Uses the stripped name exactly when getMemory found the prefixed memory, and the
			// whole string otherwise, e.g. "$foo.x" with no foo memory reads "$foo.x" from local.
			if (memoryMap != null && memoryMap.get(varMemoryKey) != null) {
				return varNameWithoutMemoryKeyIfKeyIsValid;
			}
			return string;
		}

		public Object getValue(Map<String, MemoryAPI> memoryMap) {
			// Literals ignore the map, so they work even with a null map.
			if (!isVariable()) return string;
			MemoryAPI memory = getMemory(memoryMap);
			// A null map, or one lacking both the prefixed and the local memory, gives null.
			if (memory == null) return null;
			return memory.get(getKey(memoryMap));
		}

		public String getString(Map<String, MemoryAPI> memoryMap) {
			if (!isVariable()) return string;
			Object value = getValue(memoryMap);
			if (value == null) return null;
			return value.toString();
		}

		public boolean getBoolean(Map<String, MemoryAPI> memoryMap) {
			Object value = getValue(memoryMap);
			// A Boolean is used as it is; anything else is parsed from its trimmed text, so only
			// "true" in any case counts, and null gives false.
			if (value instanceof Boolean) return (Boolean) value;
			if (value == null) return false;
			return Boolean.parseBoolean(value.toString().trim());
		}

		public float getFloat(Map<String, MemoryAPI> memoryMap) {
			Object value = getValue(memoryMap);
			// Numbers convert directly; other values are parsed from trimmed text, e.g. " 2.5 "
			// gives 2.5, while null or "abc" gives 0.
			if (value instanceof Number) return ((Number) value).floatValue();
			if (value == null) return 0f;
			try {
				return Float.parseFloat(value.toString().trim());
			} catch (NumberFormatException e) {
				return 0f;
			}
		}

		public int getInt(Map<String, MemoryAPI> memoryMap) {
			Object value = getValue(memoryMap);
			// Values that aren't numbers go through getFloat and are cut toward zero, e.g. "3.9"
			// gives 3 and "-3.9" gives -3.
			if (value instanceof Number) return ((Number) value).intValue();
			return (int) getFloat(memoryMap);
		}

		@Override
		public String toString() {
			return string;
		}
	}

	/**
	 * Each colour getter builds a new Color with fixed RGB values and full alpha on every call.
	 */
	public static Color getHighlightColor() {
		return new Color(255, 200, 0);
	}

	public static Color getNegativeHighlightColor() {
		return new Color(255, 80, 80);
	}

	public static Color getPositiveHighlightColor() {
		return new Color(120, 255, 120);
	}

	public static Color getTextColor() {
		return new Color(170, 222, 255);
	}

	public static Color getGrayColor() {
		return new Color(140, 140, 140);
	}

	/**
	 * The same RGB as getTextColor.
	 */
	public static Color getBasePlayerColor() {
		return new Color(170, 222, 255);
	}

	public static Color getDarkPlayerColor() {
		return new Color(0, 80, 110);
	}

	/**
	 * Linear blend per channel, alpha included: progress 0 gives from, 1 gives to.
	 */
	public static Color interpolateColor(Color from, Color to, float progress) {
		// progress is clamped to [0, 1] first, so a value outside that range never goes past the
		// end colours.
		if (progress < 0) progress = 0;
		if (progress > 1) progress = 1;
		// Each channel is rounded to the nearest value, e.g. red from 0 to 255 at 0.5 is 127.5,
		// which rounds to 128.
		int r = Math.round(from.getRed() + (to.getRed() - from.getRed()) * progress);
		int g = Math.round(from.getGreen() + (to.getGreen() - from.getGreen()) * progress);
		int b = Math.round(from.getBlue() + (to.getBlue() - from.getBlue()) * progress);
		int a = Math.round(from.getAlpha() + (to.getAlpha() - from.getAlpha()) * progress);
		return new Color(r, g, b, a);
	}

	/**
	 * Euclidean distance in map units, e.g. (0,0) to (3,4) is 5.
	 */
	public static float getDistance(Vector2f v1, Vector2f v2) {
		float dx = v1.x - v2.x;
		float dy = v1.y - v2.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public static float getDistance(SectorEntityToken from, SectorEntityToken to) {
		return getDistance(from.getLocation(), to.getLocation());
	}

	/**
	 * A fleet whose $fleetType is one of the trade types, smugglers included.
	 */
	public static boolean isTrader(CampaignFleetAPI fleet) {
		return isFleetType(fleet, FleetTypes.TRADE, FleetTypes.TRADE_SMALL, FleetTypes.TRADE_LINER, FleetTypes.TRADE_SMUGGLER);
	}

	/**
	 * Whether the fleet's $fleetType is one of the given types.
	 */
	protected static boolean isFleetType(CampaignFleetAPI fleet, String... types) {
		// A fleet with no $fleetType gives false; the match against types is exact and
		// case-sensitive.
		String type = fleet.getMemoryWithoutUpdate().getString(MemFlags.MEMORY_KEY_FLEET_TYPE);
		if (type == null) return false;
		for (String curr : types) {
			if (type.equals(curr)) return true;
		}
		return false;
	}

	/**
	 * Members in the fleet snapshot (taken at the start of a battle) that are no longer in the fleet.
	 */
	public static List<FleetMemberAPI> getSnapshotMembersLost(CampaignFleetAPI fleet) {
		List<FleetMemberAPI> lost = new ArrayList<FleetMemberAPI>();
		List<FleetMemberAPI> current = fleet.getFleetData().getMembersListCopy();
		// contains uses equals on the current copy, so each snapshot member costs one scan of the
		// list; members added since the snapshot are never reported.
		for (FleetMemberAPI member : fleet.getFleetData().getSnapshot()) {
			if (!current.contains(member)) {
				lost.add(member);
			}
		}
		return lost;
	}

	/**
	 * Player-owned markets in the economy; without includeNonPlayerFaction, only those of the
	 * player faction.
	 */
	public static List<MarketAPI> getPlayerMarkets(boolean includeNonPlayerFaction) {
		List<MarketAPI> result = new ArrayList<MarketAPI>();
		for (MarketAPI market : Global.getSector().getEconomy().getMarketsCopy()) {
			if (!market.isPlayerOwned()) continue;
			// The faction test runs only after the ownership test, so includeNonPlayerFaction only
			// adds player-owned markets of other factions.
			if (!includeNonPlayerFaction && !market.getFaction().isPlayerFaction()) continue;
			result.add(market);
		}
		return result;
	}

	/**
	 * The number with digit group separators, e.g. 12345 as "12,345"; a fraction keeps one decimal.
	 */
	public static String getWithDGS(float num) {
		// Values within 0.05 of a whole number print as integers, e.g. 12345.02 gives "12,345",
		// and others keep one decimal, e.g. 1234.56 gives "1,234.6". Locale.US fixes comma
		// grouping and a dot decimal whatever the system locale.
		if (Math.abs(num - Math.round(num)) < 0.05f) {
			return String.format(Locale.US, "%,d", (long) Math.round(num));
		}
		return String.format(Locale.US, "%,.1f", num);
	}

	/**
	 * A credit amount with digit group separators and the credit sign, e.g. "12,345¢".
	 */
	public static String getDGSCredits(float num) {
		// The cast to long cuts toward zero before formatting, so 999.9 shows "999¢" and credits
		// never show a fraction.
		return getWithDGS((long) num) + "¢";
	}

	public static String SALVAGE_SEED = "$salvageSeed";

	/**
	 * The seed that fixes what the entity yields; one is made and kept in its memory on first use.
	 */
	public static long getSalvageSeed(SectorEntityToken entity) {
		// A null entity gets a fresh seed on each call, and nothing is stored.
		if (entity == null) return new Random().nextLong();
		MemoryAPI memory = entity.getMemoryWithoutUpdate();
		Object seed = memory.get(SALVAGE_SEED);
		// Any stored Number is accepted and converted to long.
		if (seed instanceof Number) return ((Number) seed).longValue();
		long result = new Random().nextLong();
		// The new seed is stored so that later calls for the same entity return it.
		memory.set(SALVAGE_SEED, result);
		return result;
	}

	public static String IMPORTANT_FLAG = "$isImportant";
	/**
	 * The reasons are kept under this key, not under the flagKey + "_reasons" default of
	 * setFlagWithReason.
	 */
	public static String IMPORTANT_REASONS = "$importantReasons";

	/**
	 * Marks the person important for the reason; it stays important until every reason is removed.
	 */
	public static void makeImportant(PersonAPI person, String reason) {
		// A null person or entity is ignored.
		if (person == null) return;
		makeImportant(person.getMemoryWithoutUpdate(), reason);
	}

	public static void makeImportant(SectorEntityToken entity, String reason) {
		if (entity == null) return;
		makeImportant(entity.getMemoryWithoutUpdate(), reason);
	}

	public static void makeUnimportant(PersonAPI person, String reason) {
		if (person == null) return;
		makeUnimportant(person.getMemoryWithoutUpdate(), reason);
	}

	public static void makeUnimportant(SectorEntityToken entity, String reason) {
		if (entity == null) return;
		makeUnimportant(entity.getMemoryWithoutUpdate(), reason);
	}

	protected static void makeImportant(MemoryAPI memory, String reason) {
		// No expiry (-1), so the flag stays until its last reason is removed.
		setFlagWithReason(memory, IMPORTANT_FLAG, IMPORTANT_REASONS, reason, true, -1f);
	}

	protected static void makeUnimportant(MemoryAPI memory, String reason) {
		setFlagWithReason(memory, IMPORTANT_FLAG, IMPORTANT_REASONS, reason, false, -1f);
	}

	/** Set on a fleet that has been sent home to despawn. */
	public static String FLEET_RETURNING_TO_DESPAWN = "$fleetReturningToDespawn";

	/**
	 * The shared unseeded generator for genRandomSeed, getPointAtRadius and applyDamage when
	 * applyDamage gets no Random; reseeding it affects all of them.
	 */
	public static java.util.Random random = new java.util.Random();

	public static long genRandomSeed() {
		return random.nextLong();
	}

	/**
	 * A generator for the given seed and level: the same pair always gives the same sequence, and
	 * each level of one seed gives a different one. Seed 0 gives an unseeded generator.
	 */
	public static java.util.Random getRandom(long seed, int level) {
		// Seed 0 ignores level, and its sequence can't be repeated.
		if (seed == 0) return new java.util.Random();
		java.util.Random r = new java.util.Random(seed);
		// Skipping level values and seeding a new generator from the next one gives each level its
		// own sequence, e.g. level 0 uses the first nextLong and level 2 the third.
		for (int i = 0; i < level; i++) {
			r.nextLong();
		}
		return new java.util.Random(r.nextLong());
	}

	/**
	 * Whether the campaign runs with the extended rules (the ext_ settings).
	 */
	public static boolean isExtended() {
		return Global.getSettings().getBoolean("extendedMode");
	}

	public static float getUnitsPerLightYear() {
		// Read from the settings on every call rather than cached.
		return Global.getSettings().getFloat("unitsPerLightYear");
	}

	public static float getDistanceLY(Vector2f v1, Vector2f v2) {
		// Map distance divided by units per light year, e.g. 4000 units at 2000 per light year
		// gives 2.
		return getDistance(v1, v2) / getUnitsPerLightYear();
	}

	/**
	 * Direction from one point to another, in degrees from the positive x axis, 0 to 360.
	 */
	public static float getAngleInDegrees(Vector2f from, Vector2f to) {
		float angle = (float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x));
		// atan2 gives -180 to 180, and negative angles are shifted by 360, e.g. a point straight
		// below gives -90 and then 270.
		if (angle < 0) angle += 360f;
		return angle;
	}

	public static Vector2f getUnitVectorAtDegreeAngle(float degrees) {
		double rad = Math.toRadians(degrees);
		// 0 degrees points along +x and 90 along +y.
		return new Vector2f((float) Math.cos(rad), (float) Math.sin(rad));
	}

	/**
	 * A point at the given distance from the center, in a random direction.
	 */
	public static Vector2f getPointAtRadius(Vector2f center, float radius) {
		// The direction comes from the shared random, so it can't be repeated from a seed; a
		// radius of 0 returns the center.
		Vector2f dir = getUnitVectorAtDegreeAngle(random.nextFloat() * 360f);
		return new Vector2f(center.x + dir.x * radius, center.y + dir.y * radius);
	}

	/**
	 * The star system an entity is in, or the system whose hyperspace anchor the entity is. Null
	 * for anything else in hyperspace.
	 */
	public static com.fs.starfarer.api.campaign.StarSystemAPI getStarSystemForAnchor(SectorEntityToken anchor) {
		if (anchor == null) return null;
		// An entity inside a system returns that system at once; otherwise each system's anchor is
		// compared by identity in a linear scan.
		if (anchor.getStarSystem() != null) return anchor.getStarSystem();
		for (com.fs.starfarer.api.campaign.StarSystemAPI system : Global.getSector().getStarSystems()) {
			if (system.getHyperspaceAnchor() == anchor) return system;
		}
		return null;
	}

	/**
	 * The system's innermost jump point (the one nearest its center), where help arrives; null if
	 * it has none.
	 */
	public static com.fs.starfarer.api.campaign.JumpPointAPI getDistressJumpPoint(com.fs.starfarer.api.campaign.StarSystemAPI system) {
		if (system == null) return null;
		com.fs.starfarer.api.campaign.JumpPointAPI best = null;
		float minDist = Float.MAX_VALUE;
		for (SectorEntityToken token : system.getJumpPoints()) {
			if (!(token instanceof com.fs.starfarer.api.campaign.JumpPointAPI)) continue;
			com.fs.starfarer.api.campaign.JumpPointAPI jp = (com.fs.starfarer.api.campaign.JumpPointAPI) token;
			// The distance is measured from the location's origin (0,0); with equal distances, the
			// first point found wins because of the strict less-than.
			float dist = jp.getLocation().length();
			if (dist < minDist) {
				minDist = dist;
				best = jp;
			}
		}
		return best;
	}

	/**
	 * The market named by the fleet's $sourceMarket (its id or the market itself), or null.
	 */
	public static MarketAPI getSourceMarket(CampaignFleetAPI fleet) {
		// The stored value may be the market itself or its id; an id is looked up in the economy.
		Object market = fleet.getMemoryWithoutUpdate().get(MemFlags.MEMORY_KEY_SOURCE_MARKET);
		if (market instanceof MarketAPI) return (MarketAPI) market;
		String id = fleet.getMemoryWithoutUpdate().getString(MemFlags.MEMORY_KEY_SOURCE_MARKET);
		if (id == null) return null;
		return Global.getSector().getEconomy().getMarket(id);
	}

	public static void giveStandardReturnToSourceAssignments(CampaignFleetAPI fleet) {
		// Clears current orders by default.
		giveStandardReturnToSourceAssignments(fleet, true);
	}

	/**
	 * Sends the fleet home to its source market to despawn there, after its current orders unless
	 * withClear. Without a source market it leaves from where it is.
	 */
	public static void giveStandardReturnToSourceAssignments(CampaignFleetAPI fleet, boolean withClear) {
		MarketAPI source = getSourceMarket(fleet);
		// A market without a primary entity is handled as if there were no market.
		if (source != null && source.getPrimaryEntity() != null) {
			giveStandardReturnAssignments(fleet, source.getPrimaryEntity(), null, withClear);
			return;
		}
		if (withClear) fleet.clearAssignments();
		fleet.getMemoryWithoutUpdate().set(FLEET_RETURNING_TO_DESPAWN, true);
		// A token at the fleet's own position makes it despawn where it stands.
		SectorEntityToken here = fleet.getContainingLocation().createToken(fleet.getLocation());
		fleet.addAssignment(com.fs.starfarer.api.campaign.FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, here, 1000f, "departing");
	}

	/**
	 * Sends the fleet to where, to despawn there, after its current orders unless withClear. The
	 * order reads text (by default "returning to") followed by the destination's name.
	 */
	public static void giveStandardReturnAssignments(CampaignFleetAPI fleet, SectorEntityToken where, String text, boolean withClear) {
		if (withClear) fleet.clearAssignments();
		// Same flag as the no-market path of giveStandardReturnToSourceAssignments, so every
		// return order carries it.
		fleet.getMemoryWithoutUpdate().set(FLEET_RETURNING_TO_DESPAWN, true);
		if (text == null) text = "returning to";
		fleet.addAssignment(com.fs.starfarer.api.campaign.FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, where, 1000f, text + " " + where.getName());
	}

	/**
	 * A route fleet's strength scaled by its market's fleet size multiplier (when it has one).
	 */
	public static float getAdjustedStrength(float fp, MarketAPI market) {
		if (market == null) return fp;
		// The multiplier is the effective value of the combat fleet size stat from a base of 0. A
		// value of 0 or less leaves fp unchanged, e.g. fp 100 with mult 1.5 gives 150, and with
		// mult 0 stays 100.
		float mult = market.getStats().getDynamic().getMod(com.fs.starfarer.api.impl.campaign.ids.Stats.COMBAT_FLEET_SIZE_MULT).computeEffective(0f);
		if (mult > 0f) fp *= mult;
		return fp;
	}

	public static float getAbyssalDepth(Vector2f loc) {
		// Delegates to the hyperspace abyss terrain plugin.
		return com.fs.starfarer.api.impl.campaign.terrain.HyperspaceAbyssPluginImpl.getAbyssalDepth(loc);
	}

	/**
	 * The value rounded to the nearest whole number, for showing approximate amounts.
	 */
	public static float getRounded(float value) {
		// Math.round rounds halves upward, e.g. 2.5 gives 3 and -2.5 gives -2.
		return Math.round(value);
	}

	public static Color getStoryOptionColor() {
		return new Color(230, 170, 255);
	}

	/**
	 * Keeps the reasons a flag is set for in a set under flagKey + "_reasons"; the flag is true while
	 * any reason holds it and is removed with the last one. expire (days) applies to the flag when
	 * above 0.
	 */
	public static void setFlagWithReason(MemoryAPI memory, String flagKey, String reason, boolean value, float expire) {
		// E.g. flagKey "$busy" keeps its reasons under "$busy_reasons".
		setFlagWithReason(memory, flagKey, flagKey + "_reasons", reason, value, expire);
	}

	/**
	 * As setFlagWithReason(memory, flagKey, reason, value, expire), with the reasons kept under
	 * reasonsKey.
	 */
	@SuppressWarnings("unchecked")
	protected static void setFlagWithReason(MemoryAPI memory, String flagKey, String reasonsKey, String reason, boolean value, float expire) {
		if (memory == null) return;
		// A null reason is recorded as "generic", so set and clear calls that pass null match each
		// other.
		if (reason == null) reason = "generic";
		// Whatever is stored under reasonsKey must be a Set, or the cast fails.
		Set<String> reasons = (Set<String>) memory.get(reasonsKey);
		if (value) {
			if (reasons == null) {
				// The set is changed in place, so it is written to memory only when first created;
				// LinkedHashSet ignores duplicates, so a reason added twice needs only one
				// removal.
				reasons = new LinkedHashSet<String>();
				memory.set(reasonsKey, reasons);
			}
			reasons.add(reason);
			// Every set call rewrites the flag, so a later call with expire of 0 or less drops an
			// earlier expiry; the reasons set itself never expires.
			if (expire > 0) {
				memory.set(flagKey, true, expire);
			} else {
				memory.set(flagKey, true);
			}
		} else {
			// Only this reason is removed, and the flag stays while others remain. With no reasons
			// set at all, the flag is unset whatever the reason.
			if (reasons != null) {
				reasons.remove(reason);
				if (!reasons.isEmpty()) return;
				memory.unset(reasonsKey);
			}
			memory.unset(flagKey);
		}
	}

	/** Set, with the reasons that hold it, on a market that must not change hands or be destroyed. */
	public static String STORY_CRITICAL_FLAG = "$storyCritical";

	public static void makeStoryCritical(MarketAPI market, String reason) {
		if (market == null) return;
		// Reasons are kept under "$storyCritical_reasons".
		setFlagWithReason(market.getMemoryWithoutUpdate(), STORY_CRITICAL_FLAG, reason, true, -1f);
	}

	public static void makeNonStoryCritical(MarketAPI market, String reason) {
		if (market == null) return;
		setFlagWithReason(market.getMemoryWithoutUpdate(), STORY_CRITICAL_FLAG, reason, false, -1f);
	}

	public static boolean isStoryCritical(MarketAPI market) {
		// Reads only the flag, not the reasons.
		return market != null && market.getMemoryWithoutUpdate().getBoolean(STORY_CRITICAL_FLAG);
	}

	/**
	 * A patrol: a fleet whose $fleetType is one of the patrol types.
	 */
	public static boolean isPatrol(CampaignFleetAPI fleet) {
		return isFleetType(fleet, FleetTypes.PATROL_SMALL, FleetTypes.PATROL_MEDIUM, FleetTypes.PATROL_LARGE);
	}

	/**
	 * A fleet sent to fight rather than guard: a task force or invasion fleet by $fleetType, or
	 * any fleet with MemFlags.MEMORY_KEY_WAR_FLEET set.
	 */
	public static boolean isWarFleet(CampaignFleetAPI fleet) {
		// Either test is enough: the explicit flag, or a matching type.
		if (fleet.getMemoryWithoutUpdate().getBoolean(MemFlags.MEMORY_KEY_WAR_FLEET)) return true;
		return isFleetType(fleet, FleetTypes.TASK_FORCE, FleetTypes.INVASION_FLEET);
	}

	/**
	 * True when every ship in the fleet is a civilian one (an empty fleet included).
	 */
	public static boolean isFleetCivOnly(CampaignFleetAPI fleet) {
		for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
			if (!member.isCivilian()) return false;
		}
		return true;
	}

	public static String AUTOMATED_HULLMOD = "automated";

	/**
	 * A ship that needs no crew: its variant carries the automated hull mod.
	 */
	public static boolean isAutomated(FleetMemberAPI member) {
		// A null member or variant gives false; otherwise the variant's hull mods must contain the
		// exact id.
		if (member == null || member.getVariant() == null) return false;
		return member.getVariant().getHullMods().contains(AUTOMATED_HULLMOD);
	}

	/**
	 * As makeStoryCritical(MarketAPI, String), for the market with this id; a missing market is
	 * ignored.
	 */
	public static void makeStoryCritical(String marketId, String reason) {
		makeStoryCritical(Global.getSector().getEconomy().getMarket(marketId), reason);
	}

	public static void makeNonStoryCritical(String marketId, String reason) {
		makeNonStoryCritical(Global.getSector().getEconomy().getMarket(marketId), reason);
	}

	public static List<MarketAPI> getFactionMarkets(String factionId) {
		List<MarketAPI> result = new ArrayList<MarketAPI>();
		for (MarketAPI market : Global.getSector().getEconomy().getMarketsCopy()) {
			// Markets with a null faction id are skipped, and a null factionId matches nothing.
			if (market.getFactionId() != null && market.getFactionId().equals(factionId)) {
				result.add(market);
			}
		}
		return result;
	}

	/** Fleet memory prefixes, followed by a faction id, that override the factions' relationship. */
	public static String MAKE_HOSTILE_TO_FACTION_PREFIX = "$makeHostileToFaction_";
	public static String MAKE_NON_HOSTILE_TO_FACTION_PREFIX = "$makeNonHostileToFaction_";

	/**
	 * Makes the fleet hostile to the faction for dur days (-1: until changed), whatever the
	 * factions' relationship.
	 */
	public static void makeHostileToFaction(CampaignFleetAPI fleet, String factionId, float dur) {
		makeHostileToFaction(fleet, factionId, true, dur);
	}

	/**
	 * With hostile, as makeHostileToFaction(fleet, factionId, dur); without, drops that override
	 * so the factions' relationship applies again.
	 */
	public static void makeHostileToFaction(CampaignFleetAPI fleet, String factionId, boolean hostile, float dur) {
		MemoryAPI mem = fleet.getMemoryWithoutUpdate();
		if (hostile) {
			// Setting one override unsets the other, so these methods keep at most one of the two
			// keys per faction.
			mem.unset(MAKE_NON_HOSTILE_TO_FACTION_PREFIX + factionId);
			mem.set(MAKE_HOSTILE_TO_FACTION_PREFIX + factionId, true, dur);
		} else {
			// dur is ignored here, and an existing non-hostile key stays.
			mem.unset(MAKE_HOSTILE_TO_FACTION_PREFIX + factionId);
		}
	}

	/**
	 * Keeps the fleet from being hostile to the faction for dur days (-1: until changed).
	 */
	public static void makeNonHostileToFaction(CampaignFleetAPI fleet, String factionId, float dur) {
		MemoryAPI mem = fleet.getMemoryWithoutUpdate();
		// Drops any hostile override first, mirroring makeHostileToFaction.
		mem.unset(MAKE_HOSTILE_TO_FACTION_PREFIX + factionId);
		mem.set(MAKE_NON_HOSTILE_TO_FACTION_PREFIX + factionId, true, dur);
	}

	/**
	 * The market's station: a connected fleet in station mode, or null.
	 */
	public static CampaignFleetAPI getStationFleet(MarketAPI market) {
		if (market == null) return null;
		// Returns the first match, in the order of getConnectedEntities.
		for (SectorEntityToken entity : market.getConnectedEntities()) {
			if (entity instanceof CampaignFleetAPI && ((CampaignFleetAPI) entity).isStationMode()) {
				return (CampaignFleetAPI) entity;
			}
		}
		return null;
	}

	/**
	 * The plugin that makes officers of the AI core with this id, or null for an id that is not
	 * an AI core.
	 */
	public static com.fs.starfarer.api.campaign.AICoreOfficerPlugin getAICoreOfficerPlugin(String coreId) {
		// Every AI core id gets a new AICoreOfficerPluginImpl; the id is used only for the check.
		if (!com.fs.starfarer.api.impl.campaign.AICoreOfficerPluginImpl.isAICore(coreId)) return null;
		return new com.fs.starfarer.api.impl.campaign.AICoreOfficerPluginImpl();
	}

	/**
	 * The player's current commission, or null when the player holds none.
	 */
	public static com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel getCommissionIntel() {
		for (com.fs.starfarer.api.campaign.comm.IntelInfoPlugin intel :
				Global.getSector().getIntelManager().getIntel(com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel.class)) {
			// The first commission that is neither ended nor ending is returned, so when there are
			// several, the intel manager's order decides.
			if (intel.isEnded() || intel.isEnding()) continue;
			return (com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel) intel;
		}
		return null;
	}

	/**
	 * Opens a rule-driven dialog at the entity, starting with the trigger. False when it could not
	 * be shown.
	 */
	public static boolean showRuleDialog(SectorEntityToken entity, String initialTrigger) {
		RuleBasedInteractionDialogPluginImpl plugin = new RuleBasedInteractionDialogPluginImpl(initialTrigger);
		// The result comes straight from showInteractionDialog.
		return Global.getSector().getCampaignUI().showInteractionDialog(plugin, entity);
	}

	/**
	 * Whether d-mods are repaired with parts (the "partsBasedDModRepairs" setting); when off, no
	 * parts drop as loot.
	 */
	public static boolean usePartsBasedDModRepairs() {
		return Global.getSettings().getBoolean("partsBasedDModRepairs");
	}

	/**
	 * The value as short text: two decimals below 1, one below 10, whole numbers above; trailing
	 * zeros are dropped, e.g. 0.5, 1.3, 12.
	 */
	public static String getRoundedValue(float value) {
		// The thresholds compare the absolute value, so negatives format like positives, e.g. -0.5
		// gives "-0.5".
		float abs = Math.abs(value);
		String str;
		if (abs < 1f) {
			str = String.format(Locale.US, "%.2f", value);
		} else if (abs < 10f) {
			str = String.format(Locale.US, "%.1f", value);
		} else {
			// Values of 10 or more return early as integers, so the zero trimming below never eats
			// digits of a number like 100.
			return "" + Math.round(value);
		}
		// Trailing zeros and then a bare dot are removed, e.g. "0.50" gives 0.5, "2.0" gives 2 and
		// "0.00" gives 0.
		if (str.contains(".")) {
			str = str.replaceAll("0+$", "");
			if (str.endsWith(".")) str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	public static String ucFirst(String str) {
		// Null and empty strings are returned unchanged; only the first character is upper-cased,
		// using the default locale.
		if (str == null || str.isEmpty()) return str;
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}

	public static float logOfBase(float base, float value) {
		// Change of base through natural logs, e.g. base 2 and value 8 give 3.
		return (float) (Math.log(value) / Math.log(base));
	}

	public static String genUID() {
		// A random type 4 UUID in its standard text form.
		return java.util.UUID.randomUUID().toString();
	}

	public static String IS_MERCENARY = "$isMercenary";

	/**
	 * A mercenary officer: one whose memory holds $isMercenary.
	 */
	public static boolean isMercenary(PersonAPI person) {
		return person != null && person.getMemoryWithoutUpdate().getBoolean(IS_MERCENARY);
	}

	/**
	 * Whether the officer draws combat pay: the "officerCombatPay" setting is on and the person is
	 * not an AI core.
	 */
	public static boolean combatPayEnabled(PersonAPI person) {
		// An AI core never gets combat pay whatever the setting, and a null person gives false.
		if (person == null || person.getAICoreId() != null) return false;
		return Global.getSettings().getBoolean("officerCombatPay");
	}

	/**
	 * Shared zero vector; Vector2f is mutable, so writing to it changes it for every user.
	 */
	public static Vector2f ZERO = new Vector2f();

	/** Hull fraction lost per point of damageMult in applyDamage, before the random spread. */
	public static float DAMAGE_HULL_FRACTION_PER_MULT = 0.05f;
	/** Combat readiness lost per point of damageMult in applyDamage. */
	public static float DAMAGE_CR_PER_MULT = 0.02f;

	/**
	 * Damages the member by damageMult: it loses DAMAGE_HULL_FRACTION_PER_MULT of its hull per point
	 * (times 0.75 to 1.25 at random) but keeps at least 1%, and with withCRDamage also
	 * DAMAGE_CR_PER_MULT combat readiness per point. With withMessage the message text goes to the
	 * text panel, or to the campaign messages when there is none.
	 */
	public static void applyDamage(FleetMemberAPI member, Random random, float damageMult, boolean withCRDamage,
			String crDamageId, String crDamageReason, boolean withMessage, com.fs.starfarer.api.campaign.TextPanelAPI textPanel,
			String messageText) {
		// A null member, or damageMult of zero or less, does nothing, not even the message.
		if (member == null || damageMult <= 0) return;
		if (random == null) random = Misc.random;
		// E.g. damageMult 2 gives 0.1 times a factor from 0.75 to 1.25, so a hull loss from 0.075
		// to 0.125.
		float loss = damageMult * DAMAGE_HULL_FRACTION_PER_MULT * (0.75f + 0.5f * random.nextFloat());
		float hull = member.getStatus().getHullFraction();
		// Hull never drops below 0.01, e.g. hull 0.05 minus 0.1 becomes 0.01.
		member.getStatus().setHullFraction(Math.max(0.01f, hull - loss));
		if (withCRDamage) {
			float cr = member.getRepairTracker().getCR();
			// The CR loss has no random spread and stops at 0, e.g. damageMult 2 removes 0.04.
			member.getRepairTracker().setCR(Math.max(0f, cr - damageMult * DAMAGE_CR_PER_MULT));
		}
		// A null messageText shows nothing, even with withMessage.
		if (withMessage && messageText != null) {
			if (textPanel != null) {
				textPanel.addPara(messageText, getNegativeHighlightColor());
			} else {
				Global.getSector().getCampaignUI().addMessage(messageText, getNegativeHighlightColor());
			}
		}
	}
}
