/*
 * Turns an action envelope into a change in one person's relationship with the player. A CUSTOM
 * action with a CustomRepImpact param supplies the delta; the new value is clamped, written back,
 * and reported as the actual change, optionally with a line in a text panel.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * Works out reputation changes for the player. The sector's adjustPlayerReputation hands its
 * action here; a CUSTOM action applies its CustomRepImpact's delta as it is.
 */
public class CoreReputationPlugin {

	public static enum RepActions {
		CUSTOM,
	}

	/**
	 * A reputation change of a given size; relationships stay between -1 and 1.
	 */
	public static class CustomRepImpact {
		public float delta = 0f;
	}

	/**
	 * An action with its parameter, and where its result is reported: a message, a text panel, or
	 * both. addMessageOnNoChange also reports a change that came to nothing.
	 */
	public static class RepActionEnvelope {
		public RepActions action;
		public Object param;
		public Object message;
		public TextPanelAPI textPanel;
		public boolean addMessageOnNoChange = true;
		public boolean withMessage = true;

		public RepActionEnvelope(RepActions action, Object param, Object message, TextPanelAPI textPanel,
				boolean addMessageOnNoChange, boolean withMessage) {
			this.action = action;
			this.param = param;
			this.message = message;
			this.textPanel = textPanel;
			this.addMessageOnNoChange = addMessageOnNoChange;
			this.withMessage = withMessage;
		}
	}

	/**
	 * Applies the action to the person's relationship with the player and returns the change made.
	 */
	public float handlePlayerReputationAction(Object action, PersonAPI person) {
		// Anything other than an envelope, or a null person, changes nothing and returns 0.
		if (!(action instanceof RepActionEnvelope) || person == null) return 0f;
		RepActionEnvelope envelope = (RepActionEnvelope) action;

		float delta = 0f;
		// Any other action or param leaves the delta at 0, so only the reporting step can still
		// run.
		if (envelope.action == RepActions.CUSTOM && envelope.param instanceof CustomRepImpact) {
			delta = ((CustomRepImpact) envelope.param).delta;
		}

		float before = person.getRelToPlayer().getRel();
		// Example: a relationship of 0.9 with a delta of 0.3 ends at 1.0, and the method returns
		// 0.1, not 0.3.
		float after = Math.max(-1f, Math.min(1f, before + delta));
		person.getRelToPlayer().setRel(after);
		float change = after - before;

		// A line is added only when withMessage is set and a panel is given; a zero change is
		// shown only when addMessageOnNoChange is set.
		if (envelope.withMessage && envelope.textPanel != null && (change != 0f || envelope.addMessageOnNoChange)) {
			addChangeText(envelope.textPanel, person, change);
		}
		return change;
	}

	protected void addChangeText(TextPanelAPI text, PersonAPI person, float change) {
		// Points are the change × 100, rounded. Example: -0.054 shows as 5. A nonzero change below
		// 0.005 shows as 0 but still takes the "reduced" or "improved" wording.
		int points = Math.round(Math.abs(change) * 100f);
		String name = person.getNameString();
		if (change < 0) {
			text.addPara("Relationship with " + name + " reduced by %s", Misc.getNegativeHighlightColor(), "" + points);
		} else if (change > 0) {
			text.addPara("Relationship with " + name + " improved by %s", Misc.getPositiveHighlightColor(), "" + points);
		} else {
			text.addPara("Relationship with " + name + " unchanged");
		}
	}
}
