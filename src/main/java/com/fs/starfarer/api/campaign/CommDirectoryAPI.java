/*
 * A market's list of contacts: adds a person, optionally at a given position, removes a person,
 * and finds an entry by the person or by the person's id.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

import com.fs.starfarer.api.characters.PersonAPI;

public interface CommDirectoryAPI {

	String addPerson(PersonAPI person);

	/**
	 * Adds the person at the given position in the list; an index past the end adds it last.
	 */
	String addPerson(PersonAPI person, int index);

	void removePerson(PersonAPI person);

	CommDirectoryEntryAPI getEntryForPerson(PersonAPI person);

	CommDirectoryEntryAPI getEntryForPerson(String personId);

	List<CommDirectoryEntryAPI> getEntriesCopy();
}
