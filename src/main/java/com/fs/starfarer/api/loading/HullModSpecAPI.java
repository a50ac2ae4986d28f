/*
 * Describes a hull mod that callers can identify by id and test for tags.
 */
package com.fs.starfarer.api.loading;

public interface HullModSpecAPI {

	String getId();

	boolean hasTag(String tag);
}
