/*
 * Declares an empty class with no fields or methods.
 */
package com.fs.starfarer.api.impl.campaign.world;

public class MercAbyssExpedition {
}
