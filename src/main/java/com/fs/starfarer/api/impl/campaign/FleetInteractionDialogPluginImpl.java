/*
 * Runs a dialog with two options for meeting another fleet: init settles the config and the memory
 * map and shows the options, and optionSelected handles ENGAGE or LEAVE. The config is settled
 * once in init. It is the one given to the constructor, else one made by the target's generator,
 * else a fresh FIDConfig, so later methods read config without a null check. The only state that
 * picking options changes is the engaged flag. showOptions and getLeaveText read that flag to drop
 * Engage and to switch the leave text.
 */
package com.fs.starfarer.api.impl.campaign;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.ids.MemFlags;

/**
 * The dialog of an encounter with another fleet. Its FIDConfig says what it shows and does; a
 * fleet can carry a FIDConfigGen in its memory (MemFlags.FLEET_INTERACTION_DIALOG_CONFIG_OVERRIDE_GEN)
 * that makes the config for encounters with it. The fighting itself is the engine's.
 */
public class FleetInteractionDialogPluginImpl implements InteractionDialogPlugin {

	/**
	 * init calls createConfig only when no config was passed in and the target's memory holds a
	 * generator under the override key; a null result falls back to the defaults.
	 */
	public static interface FIDConfigGen {
		FIDConfig createConfig();
	}

	/**
	 * Told of what happens in the encounter.
	 */
	public static interface FIDDelegate {
		void notifyLeave(InteractionDialogAPI dialog);
	}

	/**
	 * Does nothing on leave, so a subclass overrides only the callbacks it needs.
	 */
	public static class BaseFIDDelegate implements FIDDelegate {
		public void notifyLeave(InteractionDialogAPI dialog) {
		}
	}

	public static class FIDConfig {
		public boolean showTransponderStatus = true;
		public boolean showEngageText = true;
		public boolean alwaysPursue = false;
		public boolean dismissOnLeave = true;
		public boolean withSalvage = true;
		public boolean printXPToDialog = false;
		/**
		 * Used only after engaging with withSalvage false; if set to null there, leaveOptionText
		 * is shown instead.
		 */
		public String noSalvageLeaveOptionText = "Leave";
		public String leaveOptionText = "Leave";
		/**
		 * May stay null, in which case leaving notifies nobody.
		 */
		public FIDDelegate delegate;
	}

	public static enum OptionId {
		ENGAGE,
		LEAVE,
	}

	/**
	 * Null until init unless passed in; after init it is never null.
	 */
	protected FIDConfig config;
	protected InteractionDialogAPI dialog;
	protected CampaignFleetAPI otherFleet;
	/**
	 * Set only by ENGAGE and never cleared, so Engage is offered at most once per dialog.
	 */
	protected boolean engaged = false;
	/**
	 * A LinkedHashMap keeps entries in the order initMemoryMap adds them: local, global, player.
	 */
	protected Map<String, MemoryAPI> memoryMap = new LinkedHashMap<String, MemoryAPI>();

	public FleetInteractionDialogPluginImpl() {
		this(null);
	}

	public FleetInteractionDialogPluginImpl(FIDConfig config) {
		this.config = config;
	}

	/**
	 * Without a config, the other fleet's config generator makes one; else the defaults apply.
	 */
	public void init(InteractionDialogAPI dialog) {
		this.dialog = dialog;
		SectorEntityToken target = dialog.getInteractionTarget();
		if (target instanceof CampaignFleetAPI) {
			otherFleet = (CampaignFleetAPI) target;
		}
		// A null target has no memory to read, so it goes straight to the defaults.
		if (config == null && target != null) {
			Object gen = target.getMemoryWithoutUpdate().get(MemFlags.FLEET_INTERACTION_DIALOG_CONFIG_OVERRIDE_GEN);
			if (gen instanceof FIDConfigGen) {
				config = ((FIDConfigGen) gen).createConfig();
			}
		}
		if (config == null) config = new FIDConfig();

		// Uses the rule-based dialog's layout so the same local, global and player keys are
		// present here.
		RuleBasedInteractionDialogPluginImpl.initMemoryMap(memoryMap, target);

		if (otherFleet != null) {
			dialog.getTextPanel().addPara("Your fleet encounters " + otherFleet.getName() + ".");
		}
		showOptions();
	}

	protected void showOptions() {
		// Cleared first so that calling again after ENGAGE replaces the options instead of adding
		// copies.
		dialog.getOptionPanel().clearOptions();
		// A target that is not a fleet only ever gets the leave option.
		if (!engaged && otherFleet != null) {
			dialog.getOptionPanel().addOption("Engage", OptionId.ENGAGE);
		}
		dialog.getOptionPanel().addOption(getLeaveText(), OptionId.LEAVE);
	}

	protected String getLeaveText() {
		// With engaged true, withSalvage false and the default texts, the label is
		// noSalvageLeaveOptionText, "Leave"; before engaging it is always leaveOptionText.
		if (engaged && !config.withSalvage && config.noSalvageLeaveOptionText != null) {
			return config.noSalvageLeaveOptionText;
		}
		return config.leaveOptionText;
	}

	public void optionSelected(String optionText, Object optionData) {
		if (optionData == OptionId.ENGAGE) {
			engaged = true;
			if (config.showEngageText && otherFleet != null) {
				dialog.getTextPanel().addPara("Your fleet moves to engage " + otherFleet.getName() + ".");
			}
			if (config.alwaysPursue && otherFleet != null) {
				otherFleet.getMemoryWithoutUpdate().set("$pursuedByPlayer", true, 0f);
			}
			showOptions();
		} else if (optionData == OptionId.LEAVE) {
			// The delegate is told before the options are cleared and before any dismiss, so it
			// still sees the open dialog.
			if (config.delegate != null) {
				config.delegate.notifyLeave(dialog);
			}
			dialog.getOptionPanel().clearOptions();
			// With dismissOnLeave false the dialog stays open with an empty option panel.
			if (config.dismissOnLeave) {
				dialog.dismiss();
			}
		}
	}

	public Map<String, MemoryAPI> getMemoryMap() {
		return memoryMap;
	}

	public FIDConfig getConfig() {
		return config;
	}
}
