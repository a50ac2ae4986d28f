/*
 * Id strings of the sector's important people, plus a helper that resolves an id through the
 * sector's registry of important people. The strings only find someone once a person with that id
 * is registered there, so the constants alone guarantee nothing about who exists.
 */
package com.fs.starfarer.api.impl.campaign.ids;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.PersonAPI;

/**
 * Ids of the sector's important people.
 */
public class People {

	/**
	 * Some ids are one word and others two joined by an underscore; getPerson needs the exact
	 * string either way.
	 */
	public static String ACHILLES = "achilles_andrada";
	public static String HECTOR = "hector_andrada";
	public static String HERCULES = "hercules_andrada";
	public static String MAEUS_MOROZ = "maeus_moroz";
	public static String HYDER = "oxana_hyder";
	public static String CADEN = "horacio_caden";
	public static String MACARIO = "dolos_macario";
	public static String ARROYO = "rayan_arroyo";
	public static String FARO_INESIS = "faro_inesis";
	public static String FORTUNA_KATO = "fortuna_kato";
	public static String IMOINU_KATO = "imoinu_kato";
	public static String HORUS_YARIBAY = "horus_yaribay";
	public static String REYNARD_HANNAN = "reynard_hannan";
	public static String SIYAVONG = "finlay_siyavong";
	public static String RAO = "orcus_rao";
	public static String DAUD = "baikal_daud";
	public static String CYDONIA = "cydonia";
	public static String GLAMOR_ROTANEV = "glamor_rotanev";
	public static String AUREOLIN = "aureolin";
	public static String BENOIT = "benoit";
	public static String CRASIS = "crasis";
	public static String GALLU_BLANC = "gallu_blanc";
	public static String GARGOYLE = "gargoyle";
	public static String GA_RECRUITER = "ga_recruiter";
	public static String KO_JOVE = "ko_jove";
	public static String LOTT = "lott";
	public static String STANDFAST = "standfast";

	/**
	 * The registered important person with this id, or null if there is none.
	 */
	public static PersonAPI getPerson(String id) {
		// Looks the id up on every call instead of caching, so a person registered later is still
		// found and one removed is no longer returned.
		return Global.getSector().getImportantPeople().getPerson(id);
	}
}
