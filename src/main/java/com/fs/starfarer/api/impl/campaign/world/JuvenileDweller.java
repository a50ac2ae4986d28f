/*
 * Places one permanent abyssal light entity at a fixed hyperspace point. A sector memory flag
 * guards it, so repeated calls create it only once. The entity is flagged, tagged and given a
 * salvage seed.
 */
package com.fs.starfarer.api.impl.campaign.world;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.AbyssalLightEntityPlugin;
import com.fs.starfarer.api.impl.campaign.enc.AbyssalLightDwellerEPEC;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;

import org.lwjgl.util.vector.Vector2f;

public class JuvenileDweller {

	public static Vector2f LOCATION = new Vector2f(-30000, -50000);
	
	public static void spawnIfNeeded() {
		String key = "$spawnedJuvenileDweller";
		// The flag is set before the entity is built, so later calls return early even if creation
		// fails partway.
		if (Global.getSector().getMemoryWithoutUpdate().contains(key)) return;
		Global.getSector().getMemoryWithoutUpdate().set(key, true);
		
		float size = 300;
		
		AbyssalLightEntityPlugin.AbyssalLightParams params = new AbyssalLightEntityPlugin.AbyssalLightParams(
				size, size);
		params.permanent = true;
		params.frequencyChangeMult = 0.25f;
		SectorEntityToken light = Global.getSector().getHyperspace().addCustomEntity(null, null, "abyssal_light", "neutral", params);
		light.setLocation(LOCATION.x, LOCATION.y);
		params.color = AbyssalLightDwellerEPEC.DWELLER_LIGHT_COLOR;
		light.getMemoryWithoutUpdate().set("$juvenileDweller", true);
		light.addTag("dweller_light");
		
		// The seed comes from the shared generator random, so its value depends on that
		// generator's prior use.
		long seed = StarSystemGenerator.random.nextLong();
		light.getMemoryWithoutUpdate().set("$salvageSeed", seed);
	}
}
