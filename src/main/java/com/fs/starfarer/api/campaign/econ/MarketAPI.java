/*
 * A market: a colony or station with an id, name, size, owning faction, conditions, industries,
 * submarkets, people, comm directory, admin, stability and per-commodity data. It sits on a
 * primary entity, which can be a planet, together with its connected entities, inside a star
 * system that has a hyperspace position. Ownership can change through setFactionId, and free-port
 * status through setFreePort.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.LocationAPI;
import org.lwjgl.util.vector.Vector2f;
import com.fs.starfarer.api.combat.MutableStat;
import java.util.List;
import java.util.Set;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;

import com.fs.starfarer.api.campaign.CommDirectoryAPI;

public interface MarketAPI {

	String getId();

	CommDirectoryAPI getCommDirectory();

	/**
	 * removeIndustry takes one of these values to say whether the removal is done at the market or
	 * from afar.
	 */
	public static enum MarketInteractionMode { LOCAL, REMOTE, }

	String getName();

	int getSize();

	String getFactionId();

	void setFactionId(String factionId);

	FactionAPI getFaction();

	MemoryAPI getMemoryWithoutUpdate();

	boolean hasCondition(String id);

	StarSystemAPI getStarSystem();

	SectorEntityToken getPrimaryEntity();

	PlanetAPI getPlanetEntity();

	Set<SectorEntityToken> getConnectedEntities();

	MarketStatsAPI getStats();

	Industry getIndustry(String id);

	void addIndustry(String id);

	/**
	 * mode is LOCAL or REMOTE, and forUpgrade is a separate flag passed along with the removal.
	 */
	void removeIndustry(String id, MarketInteractionMode mode, boolean forUpgrade);

	List<SubmarketAPI> getSubmarketsCopy();

	List<PersonAPI> getPeopleCopy();

	void addPerson(PersonAPI person);

	PersonAPI getAdmin();

	void setAdmin(PersonAPI admin);

	void setFreePort(boolean freePort);

	/**
	 * "on" for a market on a planet, "at" for one on a station.
	 */
	String getOnOrAt();

	boolean isInEconomy();

	MutableStat getStability();

	/**
	 * The modified value of getStability(), clamped to 0..10.
	 */
	float getStabilityValue();

	/**
	 * Keyed by commodity id, the same ids that CommoditySpecAPI.getId returns.
	 */
	CommodityOnMarketAPI getCommodityData(String commodityId);

	Vector2f getLocationInHyperspace();

	LocationAPI getContainingLocation();

	boolean isPlayerOwned();

	List<Industry> getIndustries();

	/**
	 * The market's location in hyperspace.
	 */
	Vector2f getLocation();

	/**
	 * Flags a market that only holds a planet's conditions, which is a separate case from
	 * isInEconomy.
	 */
	boolean isPlanetConditionMarketOnly();

	void removePerson(PersonAPI person);

	float getDaysInExistence();

	String addCondition(String id);
}
