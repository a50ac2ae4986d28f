/*
 * Makes an officer. It settles the inputs (random, faction, preference, level bounds), makes a
 * random person of the faction, and sets rank, post and personality. Skills are then drawn without
 * repeats from COMBAT_SKILLS through a weighted picker. The short overload passes defaults: any
 * skill, steady personality, capped level, no elite skills and a fresh Random.
 */
package com.fs.starfarer.api.impl.campaign.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.Personalities;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.ids.Skills;
import com.fs.starfarer.api.util.WeightedRandomPicker;

/**
 * Makes ship officers: a person of the faction with one combat skill per level, picked at random
 * and weighted by the skill preference.
 */
public class OfficerManagerEvent {

	public static enum SkillPickPreference {
		ANY,
		BALLISTIC,
		ENERGY,
	}

	/** Highest level an officer gets unless any level is allowed. */
	public static int MAX_OFFICER_LEVEL = 5;

	/**
	 * Twelve entries, so no officer gets more than twelve skills; the list is static and mutable.
	 */
	public static List<String> COMBAT_SKILLS = new ArrayList<String>();
	static {
		COMBAT_SKILLS.add(Skills.HELMSMANSHIP);
		COMBAT_SKILLS.add(Skills.COMBAT_ENDURANCE);
		COMBAT_SKILLS.add(Skills.IMPACT_MITIGATION);
		COMBAT_SKILLS.add(Skills.DAMAGE_CONTROL);
		COMBAT_SKILLS.add(Skills.FIELD_MODULATION);
		COMBAT_SKILLS.add(Skills.POLARIZED_ARMOR);
		COMBAT_SKILLS.add(Skills.TARGET_ANALYSIS);
		COMBAT_SKILLS.add(Skills.BALLISTIC_MASTERY);
		COMBAT_SKILLS.add(Skills.SYSTEMS_EXPERTISE);
		COMBAT_SKILLS.add(Skills.GUNNERY_IMPLANTS);
		COMBAT_SKILLS.add(Skills.ENERGY_WEAPON_MASTERY);
		COMBAT_SKILLS.add(Skills.ORDNANCE_EXPERT);
	}

	public static PersonAPI createOfficer(FactionAPI faction, int level) {
		return createOfficer(faction, level, SkillPickPreference.ANY, false, null, false, false, 0, new Random());
	}

	/**
	 * An officer of the faction (or the fleet's faction when none is given) at the given level,
	 * limited to MAX_OFFICER_LEVEL unless allowAnyLevel. It gets one skill per level; with
	 * withEliteSkills, the first numElite of them are at level 2. Its personality is steady, or
	 * picked at random when allowNonDoctrinePersonality.
	 */
	public static PersonAPI createOfficer(FactionAPI faction, int level, SkillPickPreference pref,
			boolean allowNonDoctrinePersonality, CampaignFleetAPI fleet, boolean allowAnyLevel,
			boolean withEliteSkills, int numElite, Random random) {
		if (random == null) random = new Random();
		// Either faction or fleet must be non-null, since createRandomPerson is called on faction
		// below.
		if (faction == null && fleet != null) faction = fleet.getFaction();
		if (pref == null) pref = SkillPickPreference.ANY;
		// Levels below 1 become 1, so every officer gets at least one skill.
		if (level < 1) level = 1;
		// For example, level 7 becomes 5 unless allowAnyLevel is set.
		if (!allowAnyLevel && level > MAX_OFFICER_LEVEL) level = MAX_OFFICER_LEVEL;

		PersonAPI person = faction.createRandomPerson(random);
		person.setRankId(Ranks.SPACE_LIEUTENANT);
		person.setPostId(Ranks.POST_OFFICER);

		if (allowNonDoctrinePersonality) {
			// Each of the three personalities is added once, with the same weight.
			WeightedRandomPicker<String> personalities = new WeightedRandomPicker<String>(random);
			personalities.add(Personalities.CAUTIOUS);
			personalities.add(Personalities.STEADY);
			personalities.add(Personalities.AGGRESSIVE);
			person.setPersonality(personalities.pick());
		} else {
			person.setPersonality(Personalities.STEADY);
		}

		WeightedRandomPicker<String> skills = new WeightedRandomPicker<String>(random);
		for (String skill : COMBAT_SKILLS) {
			float weight = 1f;
			// The preferred mastery weighs 5 against 1 for each of the other eleven, so it has a
			// 5-in-16 chance on the first draw.
			if (pref == SkillPickPreference.BALLISTIC && skill.equals(Skills.BALLISTIC_MASTERY)) weight = 5f;
			if (pref == SkillPickPreference.ENERGY && skill.equals(Skills.ENERGY_WEAPON_MASTERY)) weight = 5f;
			skills.add(skill, weight);
		}

		// Refresh is held off while level and skills are set one by one, then turned back on.
		person.getStats().setSkipRefresh(true);
		person.getStats().setLevel(level);
		int elite = withEliteSkills ? numElite : 0;
		// pickAndRemove prevents repeats; the loop stops at level or when the picker is empty, so
		// level 20 still gives 12 skills.
		for (int i = 0; i < level && !skills.isEmpty(); i++) {
			String skill = skills.pickAndRemove();
			// With level 3, withEliteSkills and numElite 1, the first skill drawn is at level 2
			// and the other two at 1; a numElite at or above level makes every skill elite.
			person.getStats().setSkillLevel(skill, i < elite ? 2 : 1);
		}
		person.getStats().setSkipRefresh(false);
		return person;
	}
}
