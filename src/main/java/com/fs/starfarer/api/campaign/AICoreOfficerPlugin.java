/*
 * Makes the officer person for an AI core id and faction; any random choice comes from the Random
 * the caller passes.
 */
package com.fs.starfarer.api.campaign;

import java.util.Random;

import com.fs.starfarer.api.characters.PersonAPI;

public interface AICoreOfficerPlugin {

	PersonAPI createPerson(String aiCoreId, String factionId, Random random);
}
