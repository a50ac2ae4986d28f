/*
 * Key-value memory used by rules: values are set with or without an expiry, read either raw or as
 * a given type, tested for presence, and unset.
 */
package com.fs.starfarer.api.campaign.rules;

import com.fs.starfarer.api.campaign.SectorEntityToken;

public interface MemoryAPI {

	void set(String key, Object value);

	/**
	 * The value expires after the given number of days; 0 or less keeps it.
	 */
	void set(String key, Object value, float expireDays);

	void unset(String key);

	Object get(String key);

	boolean contains(String key);

	boolean getBoolean(String key);

	float getFloat(String key);

	int getInt(String key);

	String getString(String key);

	SectorEntityToken getEntity(String key);
}
