/*
 * Skill id strings, declared in two blocks, used wherever a skill is looked up or checked by id.
 */
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Skill ids.
 */
public class Skills {

	public static String HELMSMANSHIP = "helmsmanship";
	public static String COMBAT_ENDURANCE = "combat_endurance";
	public static String IMPACT_MITIGATION = "impact_mitigation";
	public static String DAMAGE_CONTROL = "damage_control";
	public static String FIELD_MODULATION = "field_modulation";
	public static String POLARIZED_ARMOR = "polarized_armor";
	public static String TARGET_ANALYSIS = "target_analysis";
	public static String BALLISTIC_MASTERY = "ballistic_mastery";
	public static String SYSTEMS_EXPERTISE = "systems_expertise";
	public static String GUNNERY_IMPLANTS = "gunnery_implants";
	public static String ENERGY_WEAPON_MASTERY = "energy_weapon_mastery";
	/**
	 * The constant's name and its string differ; lookups go by the string "ordnance_expertise", so
	 * callers should use the constant rather than spell the id from the name.
	 */
	public static String ORDNANCE_EXPERT = "ordnance_expertise";

	/**
	 * Second block of skill ids, separated from the first only by a blank line; nothing in the
	 * code here ties a skill to either block.
	 */
	public static String TACTICAL_DRILLS = "tactical_drills";
	public static String COORDINATED_MANEUVERS = "coordinated_maneuvers";
	public static String WOLFPACK_TACTICS = "wolfpack_tactics";
	public static String CREW_TRAINING = "crew_training";
	public static String CARRIER_GROUP = "carrier_group";
	public static String FIGHTER_UPLINK = "fighter_uplink";
	public static String OFFICER_TRAINING = "officer_training";
	public static String OFFICER_MANAGEMENT = "officer_management";
	public static String BEST_OF_THE_BEST = "best_of_the_best";
	public static String SUPPORT_DOCTRINE = "support_doctrine";
	public static String NAVIGATION = "navigation";
	public static String SENSORS = "sensors";
	public static String FIELD_REPAIRS = "field_repairs";
	public static String ELECTRONIC_WARFARE = "electronic_warfare";
	public static String FLUX_REGULATION = "flux_regulation";
	public static String CYBERNETIC_AUGMENTATION = "cybernetic_augmentation";
	public static String PHASE_CORPS = "phase_corps";
	public static String AUTOMATED_SHIPS = "automated_ships";
}
