/*
 * The engine makes this plugin for a custom entity added through LocationAPI.addCustomEntity and
 * passes that call's pluginParams to init.
 */
package com.fs.starfarer.api.campaign;

/**
 * Behaviour of a custom entity; the engine calls init when the entity is added to a location
 * and advance every frame while it exists.
 */
public interface CustomCampaignEntityPlugin {

	void init(SectorEntityToken entity, Object pluginParams);

	void advance(float amount);
}
