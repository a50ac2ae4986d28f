/*
 * The fixed data of an industry type, of which only the tags are exposed.
 */
package com.fs.starfarer.api.campaign.econ;

public interface IndustrySpecAPI {

	boolean hasTag(String tag);
}
