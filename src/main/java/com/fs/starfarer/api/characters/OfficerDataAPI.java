/*
 * Officer data that gives access to the officer as a person.
 */
package com.fs.starfarer.api.characters;

public interface OfficerDataAPI {

	PersonAPI getPerson();
}
