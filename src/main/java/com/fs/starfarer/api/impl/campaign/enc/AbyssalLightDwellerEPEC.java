/*
 * Holds a single static color and no other state or behavior.
 */
package com.fs.starfarer.api.impl.campaign.enc;

import java.awt.Color;

/**
 * Encounter settings for the abyssal lights tied to the dweller.
 */
public class AbyssalLightDwellerEPEC {

	public static Color DWELLER_LIGHT_COLOR = new Color(255, 70, 140);
}
