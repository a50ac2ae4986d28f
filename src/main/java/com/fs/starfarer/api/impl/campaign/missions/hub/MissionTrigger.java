/*
 * Collects actions for one mission stage and runs them in recording order when fired. Each firing
 * has one TriggerActionContext, through which earlier actions hand the fleet they build or change
 * to later ones. The first fire overload builds that context from the mission, the dialog and the
 * memory map; the second runs on a context the caller supplies. fired records that a firing
 * happened but does not prevent another one.
 */
package com.fs.starfarer.api.impl.campaign.missions.hub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

/**
 * A list of actions recorded between beginStageTrigger (or beginFleet) and endTrigger; they run in
 * order, sharing one context, when the mission enters the trigger's stage.
 */
public class MissionTrigger {

	public static interface TriggerAction {
		void doAction(TriggerActionContext context);
	}

	/**
	 * What the actions of one firing share: the fleet the create-fleet action made (later actions
	 * change it), the mission, and the dialog the stage change happened in, if any.
	 */
	public static class TriggerActionContext {
		public BaseHubMission mission;
		public CampaignFleetAPI fleet;
		/**
		 * Starts empty, and nothing in this class adds to it; actions may collect every fleet they
		 * make here.
		 */
		public List<CampaignFleetAPI> allFleets = new ArrayList<CampaignFleetAPI>();
		public InteractionDialogAPI dialog;
		public Map<String, MemoryAPI> memoryMap;

		public TriggerActionContext(BaseHubMission mission) {
			this.mission = mission;
		}
	}

	/**
	 * Any object; this class only stores it and returns it.
	 */
	protected Object stage;
	protected List<TriggerAction> actions = new ArrayList<TriggerAction>();
	protected boolean fired = false;

	public MissionTrigger(Object stage) {
		this.stage = stage;
	}

	public Object getStage() {
		return stage;
	}

	public void addAction(TriggerAction action) {
		actions.add(action);
	}

	public boolean isFired() {
		return fired;
	}

	/**
	 * Runs every action once, in the order they were recorded.
	 */
	public TriggerActionContext fire(BaseHubMission mission, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		TriggerActionContext context = new TriggerActionContext(mission);
		context.dialog = dialog;
		context.memoryMap = memoryMap;
		fire(context);
		return context;
	}

	public void fire(TriggerActionContext context) {
		// Set before the actions run, so an action that calls isFired already sees true.
		fired = true;
		// Iterates over a copy, so an action that calls addAction during a firing does not break
		// the loop. The added action first runs on the next firing.
		for (TriggerAction action : new ArrayList<TriggerAction>(actions)) {
			action.doAction(context);
		}
	}
}
