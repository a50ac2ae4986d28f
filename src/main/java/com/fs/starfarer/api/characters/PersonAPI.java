/*
 * A character's identity and place in the sector: naming, faction and market, post and rank,
 * portrait and voice, importance, tags, personality, stats, memory and standing with the player.
 * An AI core is also represented as a person and is told apart by its AI core id.
 */
package com.fs.starfarer.api.characters;

import java.util.Random;
import com.fs.starfarer.api.campaign.PersonImportance;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

public interface PersonAPI {

	String getId();

	String getPostId();

	MarketAPI getMarket();

	FactionAPI getFaction();

	MemoryAPI getMemoryWithoutUpdate();

	FullName getName();

	String getNameString();

	String getPortraitSprite();

	void setPortraitSprite(String portraitSprite);

	PersonImportance getImportance();

	void setImportance(PersonImportance importance);

	void setImportanceAndVoice(PersonImportance importance, Random random);

	void setFaction(String factionId);

	void setPostId(String postId);

	String getRankId();

	void setRankId(String rankId);

	void addTag(String tag);

	void setMarket(MarketAPI market);

	void setPersonality(String personality);

	MutableCharacterStatsAPI getStats();

	void setId(String id);

	RelationshipAPI getRelToPlayer();

	boolean isPlayer();

	/**
	 * AICoreOfficerPluginImpl.createPerson sets this to the core's id.
	 */
	String getAICoreId();

	void setName(FullName name);

	void setAICoreId(String aiCoreId);

	FullName.Gender getGender();

	void setGender(FullName.Gender gender);

	void setVoice(String voice);

	String getRank();

	boolean isAICore();
}
