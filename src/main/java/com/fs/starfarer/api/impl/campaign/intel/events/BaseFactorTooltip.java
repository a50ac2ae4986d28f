/*
 * Base for factor and stage tooltips: subclasses supply only createTooltip, and every call reads
 * its width from the static WIDTH.
 */
package com.fs.starfarer.api.impl.campaign.intel.events;

import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI.TooltipCreator;

/**
 * Tooltip for an event factor or stage: not expandable, of the standard factor tooltip width.
 */
public abstract class BaseFactorTooltip implements TooltipCreator {

	/**
	 * Static and not final, so changing it affects every tooltip built on this class.
	 */
	public static float WIDTH = 450f;

	public boolean isTooltipExpandable(Object tooltipParam) {
		return false;
	}

	public float getTooltipWidth(Object tooltipParam) {
		return WIDTH;
	}

	public abstract void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam);
}
