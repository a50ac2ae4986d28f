/*
 * A registry of people by id. Each entry's data pairs the person with a location, and people can
 * be added, removed, or checked out with a reason.
 */
package com.fs.starfarer.api.characters;

import java.util.List;

public interface ImportantPeopleAPI {

	public static interface PersonDataAPI {

		PersonAPI getPerson();

		PersonLocationAPI getLocation();
	}

	List<PersonDataAPI> getPeopleCopy();

	PersonAPI getPerson(String id);

	PersonDataAPI getData(String id);

	PersonDataAPI getData(PersonAPI person);

	void addPerson(PersonAPI person);

	void removePerson(PersonAPI person);

	void checkOutPerson(PersonAPI person, String reason);
}
