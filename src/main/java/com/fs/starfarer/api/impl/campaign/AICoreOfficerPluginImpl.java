/*
 * Builds a person for an AI core id. The factory creates the person, its faction, core id and rank
 * are set, then its name, level and post are chosen by core type, and the portrait is looked up in
 * the "characters" sprite category under the core id.
 */
package com.fs.starfarer.api.impl.campaign;

import java.util.Random;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.FullName.Gender;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.Personalities;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;

/**
 * Makes ship officers out of AI cores: alpha cores at level 8, beta at 6 and gamma at 4, all
 * reckless, with the core's portrait.
 */
public class AICoreOfficerPluginImpl implements AICoreOfficerPlugin {

	public static String ALPHA_CORE = "alpha_core";
	public static String BETA_CORE = "beta_core";
	public static String GAMMA_CORE = "gamma_core";

	/**
	 * Calling equals on the constants means a null id returns false instead of throwing.
	 */
	public static boolean isAICore(String coreId) {
		return ALPHA_CORE.equals(coreId) || BETA_CORE.equals(coreId) || GAMMA_CORE.equals(coreId);
	}

	public PersonAPI createPerson(String aiCoreId, String factionId, Random random) {
		PersonAPI person = Global.getFactory().createPerson();
		person.setFaction(factionId);
		person.setAICoreId(aiCoreId);
		person.setRankId(Ranks.AI_CORE);

		// The gamma values are the defaults, so any id other than alpha or beta keeps them,
		// including an unknown one.
		String name = "Gamma Core";
		int level = 4;
		if (ALPHA_CORE.equals(aiCoreId)) {
			name = "Alpha Core";
			level = 8;
			person.setPostId(Ranks.POST_ALPHA_CORE);
		} else if (BETA_CORE.equals(aiCoreId)) {
			name = "Beta Core";
			level = 6;
		} else {
			person.setPostId(Ranks.POST_GAMMA_CORE);
		}
		// The whole name goes in the first part with an empty last part, so FullName.getFullName
		// returns it alone.
		person.setName(new FullName(name, "", Gender.ANY));
		person.setPortraitSprite(Global.getSettings().getSpriteName("characters", aiCoreId));
		person.setPersonality(Personalities.RECKLESS);
		person.getStats().setLevel(level);
		return person;
	}
}
