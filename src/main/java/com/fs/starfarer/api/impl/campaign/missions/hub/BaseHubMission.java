/*
 * State lives in three flags: accepted once the player takes the mission, missionOver once it ends
 * or aborts, and aborted only for abort. succeeded stays null unless a success or failure stage
 * was entered. Every stage change goes through setCurrentStage, which runs stageEntered, ends the
 * mission on a success or failure stage and otherwise recomputes importance. Importance marks are
 * released the moment the mission ends, while memory references go when the intel's end is
 * notified. Rule calls pass the dialog in and hold it in transient fields only for the call, so
 * set and unset reach the dialog's local memory.
 */
package com.fs.starfarer.api.impl.campaign.missions.hub;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * A mission offered at a market: create() sets it up and decides whether it can run at all; once
 * accepted it is the player's intel, moves through its stages (set by code or by global flags the
 * rules set), keeps the entities and people tied to the current stage marked important, and ends
 * on entering a success or failure stage. Rules reach it through its global reference and
 * callEvent.
 */
public abstract class BaseHubMission extends BaseIntelPlugin {

	/**
	 * Key of the dialog's local memory in the memory map handed to rule calls.
	 */
	public static String LOCAL = "local";

	/**
	 * Something the mission marks important (and flags in its memory) while the current stage is
	 * one of its stages; with no stages, for as long as the mission runs.
	 */
	public static class ImportanceData {
		public PersonAPI person;
		public SectorEntityToken entity;
		public MarketAPI market;
		public String flag;
		/**
		 * An empty set means the record applies in every stage; null stages are dropped when the
		 * record is added.
		 */
		public Set<Object> stages = new HashSet<Object>();
		/**
		 * Tracks whether the marks are in place, so unapplying a record that was never applied
		 * does nothing.
		 */
		public boolean applied = false;

		public MemoryAPI getMemory() {
			// makeImportant sets only one of person, entity and market, so this order matters only
			// for records filled in by hand.
			if (person != null) return person.getMemoryWithoutUpdate();
			if (entity != null) return entity.getMemoryWithoutUpdate();
			if (market != null) return market.getMemoryWithoutUpdate();
			return null;
		}

		public Object getTarget() {
			if (person != null) return person;
			if (entity != null) return entity;
			return market;
		}
	}

	/**
	 * A memory key this mission wrote a reference to itself under; released when it ends.
	 */
	public static class MemoryRef {
		public MemoryAPI memory;
		public String key;

		public MemoryRef(MemoryAPI memory, String key) {
			this.memory = memory;
			this.key = key;
		}
	}

	protected String missionId;
	/**
	 * Null until create sets it or createAndAbortIfFailed copies startingStage into it.
	 */
	protected Object currentStage;
	protected Object startingStage;
	protected Set<Object> successStages = new LinkedHashSet<Object>();
	protected Set<Object> failureStages = new LinkedHashSet<Object>();
	/**
	 * Insertion order is the order in which flags are checked. Each stage holds one flag, so tying
	 * a stage again replaces its flag.
	 */
	protected Map<Object, String> stageGlobalFlags = new LinkedHashMap<Object, String>();
	/**
	 * A flag, once acted on, is never acted on again, even if it is unset and later set again.
	 */
	protected Set<String> usedGlobalFlags = new HashSet<String>();
	protected List<ImportanceData> importance = new ArrayList<ImportanceData>();
	protected List<MemoryRef> memoryRefs = new ArrayList<MemoryRef>();

	protected PersonAPI personOverride;
	protected MarketAPI createdAt;
	protected boolean barEvent = false;
	protected boolean storyMission = false;
	protected boolean repFactionChangesNone = false;
	protected boolean repPersonChangesNone = false;

	protected String globalRefKey;
	protected String globalInProgressFlag;

	protected Random genRandom = new Random();

	protected boolean accepted = false;
	protected boolean aborted = false;
	protected boolean missionOver = false;
	/**
	 * Null while running or after an abort; true or false only after a success or failure stage.
	 */
	protected Boolean succeeded = null;
	protected float elapsedDays = 0f;
	/**
	 * Reset to zero on each stage change.
	 */
	protected float elapsedDaysInStage = 0f;

	/**
	 * Transient, so not kept in a saved game; set only while a rule call or an interaction-data
	 * update runs.
	 */
	protected transient InteractionDialogAPI dialog;
	protected transient Map<String, MemoryAPI> memoryMap;

	public BaseHubMission() {
	}

	/**
	 * Sets the mission up; returning false means it can not run, and nothing it did stays.
	 */
	protected abstract boolean create(MarketAPI createdAt, boolean barEvent);

	/**
	 * Runs create at the market; if it refuses, everything it registered is released and false
	 * comes back. A kept mission waits at its starting stage until accepted.
	 */
	public boolean createAndAbortIfFailed(MarketAPI market, boolean barEvent) {
		this.createdAt = market;
		this.barEvent = barEvent;
		boolean ok = false;
		try {
			// If create throws, ok is still false, so the finally block aborts before the
			// exception passes on.
			ok = create(market, barEvent);
		} finally {
			if (!ok) abort();
		}
		// A stage set by create itself is kept; otherwise the mission waits at startingStage.
		if (ok && currentStage == null) currentStage = startingStage;
		return ok;
	}

	/**
	 * The player takes the mission: it becomes intel and enters its starting stage, then any stage
	 * whose global flag is already set. Its title shows once: as the starting stage's update, or as
	 * the new intel when it has no starting stage.
	 */
	public void accept(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		// Accepting happens once and is refused after an abort or end.
		if (accepted || aborted || missionOver) return;
		accepted = true;
		TextPanelAPI text = dialog == null ? null : dialog.getTextPanel();
		Global.getSector().getIntelManager().addIntel(this, startingStage != null, text);
		if (startingStage != null) {
			setCurrentStage(startingStage, dialog, memoryMap);
		} else {
			// Accepting changes which records count as active, so importance is recomputed even
			// without a stage change.
			updateImportance();
		}
		// Flags set before acceptance take effect now, after the starting stage has been entered.
		checkStageChangesFromGlobalFlags(dialog, memoryMap);
	}

	/**
	 * Releases whatever the mission holds (references, importance) and ends its intel at once.
	 */
	public void abort() {
		// A second call returns at once.
		if (aborted) return;
		aborted = true;
		missionOver = true;
		releaseAll();
		// A mission never accepted was never added as intel, so only its references and marks need
		// releasing.
		if (accepted) endImmediately();
	}

	protected void releaseAll() {
		releaseImportanceAndFlags();
		releaseMemoryRefs();
	}

	/**
	 * Unmarks everything and clears the in-progress flag; done when the mission ends.
	 */
	protected void releaseImportanceAndFlags() {
		for (ImportanceData data : importance) {
			unapplyImportance(data);
		}
		importance.clear();
		if (globalInProgressFlag != null) {
			Global.getSector().getMemoryWithoutUpdate().unset(globalInProgressFlag);
		}
	}

	/**
	 * Drops the references to this mission; done once its intel has ended, so rules can still
	 * reach it in the days it stays listed.
	 */
	protected void releaseMemoryRefs() {
		for (MemoryRef ref : memoryRefs) {
			// Only keys still pointing at this mission are unset. Another mission may have claimed
			// the key after this one ended, and its value is left alone.
			if (ref.memory != null && ref.memory.get(ref.key) == this) {
				ref.memory.unset(ref.key);
			}
		}
		memoryRefs.clear();
	}

	@Override
	protected void notifyEnded() {
		super.notifyEnded();
		releaseMemoryRefs();
	}

	@Override
	protected void advanceImpl(float amount) {
		// Days are counted only while an accepted mission is still running.
		if (!accepted || missionOver) return;
		float days = Global.getSector().getClock().convertToDays(amount);
		elapsedDays += days;
		elapsedDaysInStage += days;
		// Flags are polled every frame, so a flag set by rules outside a dialog still moves the
		// stage.
		checkStageChangesFromGlobalFlags(null, null);
	}

	/**
	 * Each stage tied to a global flag is entered once, the first time its flag is found set;
	 * flags are looked at in the order they were tied to their stages.
	 */
	public void checkStageChangesFromGlobalFlags(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		if (!accepted || missionOver) return;
		MemoryAPI global = Global.getSector().getMemoryWithoutUpdate();
		// Iterates over a copy, so stage code run from setCurrentStage can tie new flags without
		// disturbing the loop. Example: if stages A on "$a" and B on "$b" are both set, A is
		// entered, then B; if A is a success stage, the loop stops and B is never entered.
		for (Map.Entry<Object, String> e : new ArrayList<Map.Entry<Object, String>>(stageGlobalFlags.entrySet())) {
			// A stage entered earlier in the loop may end the mission, which skips the remaining
			// flags.
			if (missionOver) return;
			String flag = e.getValue();
			// When two stages share one flag, only the first in order is entered.
			if (usedGlobalFlags.contains(flag)) continue;
			if (!global.getBoolean(flag)) continue;
			usedGlobalFlags.add(flag);
			// The flag is spent even when its stage is already current, so setting it later does
			// nothing.
			if (e.getKey().equals(currentStage)) continue;
			setCurrentStage(e.getKey(), dialog, memoryMap);
		}
	}

	public void setCurrentStage(Object next, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		// A null stage, or a call after the end, is ignored.
		if (next == null || missionOver) return;
		currentStage = next;
		elapsedDaysInStage = 0f;
		stageEntered(next, dialog, memoryMap);
		// stageEntered may end or abort the mission itself, in which case the checks below are
		// skipped.
		if (missionOver) return;

		// Success is checked first, so a stage listed in both sets counts as success.
		if (successStages.contains(next)) {
			endMission(true, dialog);
		} else if (failureStages.contains(next)) {
			endMission(false, dialog);
		} else {
			updateImportance();
			// Before acceptance the stage changes silently.
			if (accepted) {
				sendUpdateIfPlayerHasIntel(next, dialog == null ? null : dialog.getTextPanel());
			}
		}
	}

	/**
	 * Called after the current stage changes, before the mission checks whether it ended.
	 */
	protected void stageEntered(Object stage, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
	}

	protected void endMission(boolean success, InteractionDialogAPI dialog) {
		// A second end call returns early, so the result of the first one stands.
		if (missionOver) return;
		missionOver = true;
		// Set before the update, so getName already carries the result postfix in the message.
		succeeded = success;
		releaseImportanceAndFlags();
		if (accepted) {
			sendUpdateIfPlayerHasIntel(currentStage, dialog == null ? null : dialog.getTextPanel());
		}
		// The mission ends after a delay rather than at once, which keeps the result in the intel
		// list; the references are dropped in notifyEnded.
		endAfterDelay();
	}

	public boolean isMissionOver() {
		// Also true when the intel was ended by some path other than endMission or abort.
		return missionOver || isEnding() || isEnded();
	}

	public boolean isSucceeded() {
		// An aborted mission is neither succeeded nor failed.
		return succeeded != null && succeeded;
	}

	public boolean isFailed() {
		return succeeded != null && !succeeded;
	}

	public Object getCurrentStage() {
		return currentStage;
	}

	public void setStartingStage(Object startingStage) {
		this.startingStage = startingStage;
	}

	public void addSuccessStages(Object ... stages) {
		successStages.addAll(Arrays.asList(stages));
	}

	public void setStageOnGlobalFlag(Object stage, String flag) {
		stageGlobalFlags.put(stage, flag);
	}

	public void setStoryMission() {
		storyMission = true;
	}

	public boolean isStoryMission() {
		return storyMission;
	}

	public void setRepFactionChangesNone() {
		repFactionChangesNone = true;
	}

	public void setRepPersonChangesNone() {
		repPersonChangesNone = true;
	}

	public boolean isRepFactionChangesNone() {
		return repFactionChangesNone;
	}

	public boolean isRepPersonChangesNone() {
		return repPersonChangesNone;
	}

	public String getMissionId() {
		if (missionId != null) return missionId;
		if (globalRefKey != null) {
			String id = globalRefKey;
			// Example: a key "$abc_ref" gives the id "abc"; a key without those affixes is used as
			// it is.
			if (id.startsWith("$")) id = id.substring(1);
			if (id.endsWith("_ref")) id = id.substring(0, id.length() - "_ref".length());
			return id;
		}
		// The class name is the last fallback, so two missions of one class with neither an id nor
		// a reference share a reason.
		return getClass().getSimpleName();
	}

	public Random getGenRandom() {
		return genRandom;
	}

	public void setPersonOverride(PersonAPI personOverride) {
		this.personOverride = personOverride;
	}

	/**
	 * The person offering the mission: the override, else the createdAt market's admin.
	 */
	public PersonAPI getPerson() {
		if (personOverride != null) return personOverride;
		if (createdAt != null) return createdAt.getAdmin();
		return null;
	}

	public PersonAPI getImportantPerson(String id) {
		return Global.getSector().getImportantPeople().getPerson(id);
	}

	public MarketAPI getMarket(String id) {
		return Global.getSector().getEconomy().getMarket(id);
	}

	/**
	 * Claims the global reference: refuses when another mission already holds it. The in-progress
	 * flag is set with it; both go when the mission ends or is aborted.
	 */
	public boolean setGlobalReference(String refKey, String inProgressFlag) {
		MemoryAPI global = Global.getSector().getMemoryWithoutUpdate();
		// The key is stored and the flag is set only when the reference is granted.
		if (!setMemoryRef(global, refKey)) return false;
		globalRefKey = refKey;
		if (inProgressFlag != null) {
			global.set(inProgressFlag, true);
			globalInProgressFlag = inProgressFlag;
		}
		return true;
	}

	public boolean setGlobalReference(String refKey) {
		return setGlobalReference(refKey, null);
	}

	/**
	 * Ties the person to this mission under refKey; refuses if another mission holds that key.
	 */
	public boolean setPersonMissionRef(PersonAPI person, String refKey) {
		return setMemoryRef(person.getMemoryWithoutUpdate(), refKey);
	}

	protected boolean setMemoryRef(MemoryAPI memory, String refKey) {
		Object curr = memory.get(refKey);
		// A key is free when it is empty, already holds this mission, or holds a mission that is
		// over. Any other value, mission or not, keeps it taken.
		if (curr != null && curr != this) {
			if (!(curr instanceof BaseHubMission) || !((BaseHubMission) curr).isMissionOver()) {
				return false;
			}
		}
		memory.set(refKey, this);
		// Recorded so releaseMemoryRefs can unset it later. Registering the same key twice records
		// it twice; the second release finds the key no longer pointing here and skips it.
		memoryRefs.add(new MemoryRef(memory, refKey));
		return true;
	}

	public String getReason() {
		return getMissionId();
	}

	/**
	 * Sets or clears the flag on the entity's memory for this mission's reason; it stays set while
	 * any reason holds it.
	 */
	public void setFlagWithReason(SectorEntityToken entity, String flag, boolean value) {
		Misc.setFlagWithReason(entity.getMemoryWithoutUpdate(), flag, getReason(), value, -1f);
	}

	public void makeImportant(PersonAPI person, String flag, Object ... stages) {
		if (person == null) return;
		ImportanceData data = new ImportanceData();
		data.person = person;
		// Each call adds a new record, even for a target already marked; makeUnimportant removes
		// every record for that target.
		addImportance(data, flag, stages);
	}

	public void makeImportant(SectorEntityToken entity, String flag, Object ... stages) {
		if (entity == null) return;
		ImportanceData data = new ImportanceData();
		data.entity = entity;
		addImportance(data, flag, stages);
	}

	public void makeImportant(MarketAPI market, String flag, Object ... stages) {
		if (market == null) return;
		ImportanceData data = new ImportanceData();
		data.market = market;
		addImportance(data, flag, stages);
	}

	protected void addImportance(ImportanceData data, String flag, Object ... stages) {
		data.flag = flag;
		if (stages != null) {
			for (Object stage : stages) {
				// Null entries are skipped, so passing only nulls makes the record apply in every
				// stage.
				if (stage != null) data.stages.add(stage);
			}
		}
		importance.add(data);
		updateImportance();
	}

	public void makeUnimportant(PersonAPI person) {
		removeImportance(person);
	}

	public void makeUnimportant(SectorEntityToken entity) {
		removeImportance(entity);
	}

	public void makeUnimportant(MarketAPI market) {
		removeImportance(market);
	}

	protected void removeImportance(Object target) {
		if (target == null) return;
		for (ImportanceData data : new ArrayList<ImportanceData>(importance)) {
			// Records are matched by the identity of their target.
			if (data.getTarget() != target) continue;
			unapplyImportance(data);
			importance.remove(data);
		}
		// Recomputed afterwards, so remaining records for the same reason get their marks back.
		updateImportance();
	}

	/**
	 * Marks what belongs to the current stage and unmarks the rest; nothing is marked before the
	 * mission is accepted, or after it is over. A mission without stages counts every record as
	 * current.
	 */
	public void updateImportance() {
		List<ImportanceData> active = new ArrayList<ImportanceData>();
		for (ImportanceData data : importance) {
			if (isImportanceActive(data)) {
				active.add(data);
			} else {
				unapplyImportance(data);
			}
		}
		// All inactive records are unmarked before any active one is marked. This matters when two
		// records share a target or a flag: an unmark done later would clear a mark just made for
		// the same reason.
		for (ImportanceData data : active) {
			applyImportance(data);
		}
	}

	protected boolean isImportanceActive(ImportanceData data) {
		if (missionOver || aborted) return false;
		// A mission with no starting stage, no current stage and no flag stages counts every
		// record active, even before it is accepted.
		if (startingStage == null && currentStage == null && stageGlobalFlags.isEmpty()) return true;
		if (!accepted) return false;
		if (data.stages.isEmpty()) return true;
		return data.stages.contains(currentStage);
	}

	protected void applyImportance(ImportanceData data) {
		String reason = getReason();
		if (data.person != null) {
			Misc.makeImportant(data.person, reason);
		} else if (data.entity != null) {
			Misc.makeImportant(data.entity, reason);
		} else if (data.market != null) {
			// A market is marked through its primary entity; a market without one gets only its
			// memory flag.
			if (data.market.getPrimaryEntity() != null) {
				Misc.makeImportant(data.market.getPrimaryEntity(), reason);
			}
		}
		MemoryAPI memory = data.getMemory();
		if (data.flag != null && memory != null) {
			memory.set(data.flag, true);
		}
		data.applied = true;
	}

	protected void unapplyImportance(ImportanceData data) {
		// Records that were never applied are skipped.
		if (!data.applied) return;
		String reason = getReason();
		if (data.person != null) {
			Misc.makeUnimportant(data.person, reason);
		} else if (data.entity != null) {
			Misc.makeUnimportant(data.entity, reason);
		} else if (data.market != null) {
			if (data.market.getPrimaryEntity() != null) {
				Misc.makeUnimportant(data.market.getPrimaryEntity(), reason);
			}
		}
		MemoryAPI memory = data.getMemory();
		if (data.flag != null && memory != null) {
			memory.unset(data.flag);
		}
		data.applied = false;
	}

	/**
	 * Rules call the mission through its reference: the first parameter names the action. Stage
	 * flags the rules set are looked at before and after the action runs.
	 */
	public boolean callEvent(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		// Without an action name the call is refused.
		if (params == null || params.isEmpty()) return false;
		String action = params.get(0).getString(memoryMap);
		// Held for the call so that set and unset inside the action write the dialog's local
		// memory. They are cleared again even if the action throws.
		this.dialog = dialog;
		this.memoryMap = memoryMap;
		try {
			updateInteractionData(dialog, memoryMap);
			boolean result = callAction(action, ruleId, dialog, params, memoryMap);
			// Checked again after the action, so flags the action itself set take effect before
			// the call returns.
			checkStageChangesFromGlobalFlags(dialog, memoryMap);
			return result;
		} finally {
			this.dialog = null;
			this.memoryMap = null;
		}
	}

	/**
	 * Handles an action the rules call by name; false for a name no one handles. "updateData" puts
	 * the mission's values into the dialog's local memory; "accept" and "abort" do what they say.
	 */
	protected boolean callAction(String action, String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		// An override can handle its own names and pass the rest here, where an unknown name gives
		// false.
		if ("updateData".equals(action)) {
			updateInteractionData(dialog, memoryMap);
			return true;
		}
		if ("accept".equals(action)) {
			accept(dialog, memoryMap);
			return true;
		}
		if ("abort".equals(action)) {
			abort();
			return true;
		}
		return false;
	}

	/**
	 * Writes the mission's values (its stage and whatever updateInteractionDataImpl sets) into the
	 * dialog's local memory.
	 */
	public void updateInteractionData(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		// The previous dialog and map are restored afterwards, so a call nested in callEvent
		// leaves callEvent's values in place for the action.
		InteractionDialogAPI prevDialog = this.dialog;
		Map<String, MemoryAPI> prevMap = this.memoryMap;
		this.dialog = dialog;
		this.memoryMap = memoryMap;
		try {
			checkStageChangesFromGlobalFlags(dialog, memoryMap);
			updateInteractionDataImpl();
		} finally {
			this.dialog = prevDialog;
			this.memoryMap = prevMap;
		}
	}

	protected void updateInteractionDataImpl() {
	}

	/**
	 * Sets a value in the current dialog's local memory; outside a dialog, in the global memory.
	 */
	public void set(String key, Object value) {
		getDialogMemory().set(key, value, 0f);
	}

	public void unset(String key) {
		getDialogMemory().unset(key);
	}

	/**
	 * The current dialog's local memory; outside a dialog, the global memory.
	 */
	protected MemoryAPI getDialogMemory() {
		MemoryAPI memory = null;
		if (memoryMap != null) memory = memoryMap.get(LOCAL);
		if (memory == null) memory = Global.getSector().getMemoryWithoutUpdate();
		return memory;
	}

	/**
	 * "Go to ..." plus the market's name, size, owner and star system.
	 */
	public static void addStandardMarketDesc(String prefix, MarketAPI market, TooltipMakerAPI info, float pad) {
		addStandardMarketDesc(prefix, Misc.getTextColor(), market, info, pad);
	}

	public static void addStandardMarketDesc(String prefix, Color tc, MarketAPI market, TooltipMakerAPI info, float pad) {
		if (market == null || info == null) return;
		Color h = Misc.getHighlightColor();
		FactionAPI faction = market.getFaction();
		String size = "" + market.getSize();
		String name = market.getName();
		// Without a faction object, the raw faction id is shown as the owner.
		String owner = faction == null ? market.getFactionId() : faction.getDisplayName();
		StarSystemAPI system = market.getStarSystem();
		String text = prefix + " " + name + ", a size " + size + " colony controlled by " + owner;
		if (system != null) {
			text += ", in the " + system.getName() + " star system";
		}
		text += ".";
		if (faction != null) {
			// With a faction, the name and owner are highlighted in its colour; without one, the
			// name and size get the highlight colour. Example: prefix "Go to" with a size-5 market
			// named X in system Y gives "Go to X, a size 5 colony controlled by ..., in the Y star
			// system."
			info.addPara(text, pad, tc, faction.getBaseUIColor(), name, owner);
		} else {
			info.addPara(text, pad, tc, h, name, size);
		}
	}

	@Override
	public String getName() {
		return getBaseName() + getPostfixForState();
	}

	public String getBaseName() {
		return getClass().getSimpleName();
	}

	public String getPostfixForState() {
		// The result postfixes take precedence. An aborted mission has no result, so it shows " -
		// Abandoned".
		if (isSucceeded()) return " - Completed";
		if (isFailed()) return " - Failed";
		if (aborted) return " - Abandoned";
		return "";
	}

	@Override
	public String getSmallDescriptionTitle() {
		return getName();
	}

	@Override
	public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
		Color c = getTitleColor(mode);
		info.addPara(getName(), c, 0f);
		addBulletPoints(info, mode);
	}

	@Override
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
		// The bullets are skipped inside the description, since createSmallDescription writes its
		// own text.
		if (mode == ListInfoMode.IN_DESC) return;
		Color tc = getBulletColorForMode(mode);
		bullet(info);
		// A mission that is over without a result, such as an aborted one, gets no line under its
		// bullet.
		if (isMissionOver()) {
			if (isSucceeded()) {
				info.addPara("Completed", tc, 3f);
			} else if (isFailed()) {
				info.addPara("Failed", tc, 3f);
			}
		} else {
			addNextStepText(info, tc, 3f);
		}
		unindent(info);
	}

	@Override
	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
		float opad = 10f;
		if (isMissionOver()) {
			addDescriptionForEndStage(info, width, height);
		} else {
			addDescriptionForNonEndStage(info, width, height);
		}
		// The contact line appears only for a running mission with a person override whose person
		// has a portrait.
		if (!isMissionOver() && getPerson() != null && getPerson().getPortraitSprite() != null && personOverride != null) {
			info.addPara("Contact: " + getPerson().getNameString(), opad);
		}
	}

	/**
	 * What the description shows while the mission runs; by default the next step.
	 */
	public void addDescriptionForNonEndStage(TooltipMakerAPI info, float width, float height) {
		addNextStepText(info, Misc.getTextColor(), 10f);
	}

	public void addDescriptionForEndStage(TooltipMakerAPI info, float width, float height) {
		if (isSucceeded()) {
			info.addPara("You have successfully completed this mission.", 10f);
		} else if (isFailed()) {
			info.addPara("You have failed this mission.", 10f);
		} else {
			info.addPara("This mission is no longer available.", 10f);
		}
	}

	/**
	 * Adds the "next step" lines; true when it added any.
	 */
	public boolean addNextStepText(TooltipMakerAPI info, Color tc, float pad) {
		// Adds nothing by default, so the bullet and the running description stay empty until a
		// subclass overrides it.
		return false;
	}

	@Override
	public Set<String> getIntelTags(SectorMapAPI map) {
		Set<String> tags = super.getIntelTags(map);
		tags.add("Missions");
		if (storyMission) tags.add("Story");
		if (isMissionOver() && isSucceeded()) tags.add("Accepted");
		return tags;
	}

	@Override
	public FactionAPI getFactionForUIColors() {
		PersonAPI person = getPerson();
		// Colours come from the offering person's faction, then the market's, then the base
		// plugin's choice.
		if (person != null && person.getFaction() != null) return person.getFaction();
		if (createdAt != null && createdAt.getFaction() != null) return createdAt.getFaction();
		return super.getFactionForUIColors();
	}

	@Override
	public SectorEntityToken getMapLocation(SectorMapAPI map) {
		return getMapLocation(map, currentStage);
	}

	/**
	 * Where the map points for the stage: the first thing marked important for it (a person's
	 * market), else the market the mission was created at.
	 */
	public SectorEntityToken getMapLocation(SectorMapAPI map, Object currentStage) {
		for (ImportanceData data : importance) {
			// Records are checked in the order they were added, and the first match wins.
			// Importance is cleared when the mission ends, so the map then falls back to
			// createdAt.
			if (!data.stages.isEmpty() && !data.stages.contains(currentStage)) continue;
			if (data.entity != null) return data.entity;
			if (data.market != null && data.market.getPrimaryEntity() != null) return data.market.getPrimaryEntity();
			if (data.person != null && data.person.getMarket() != null) return data.person.getMarket().getPrimaryEntity();
		}
		if (createdAt != null) return createdAt.getPrimaryEntity();
		return null;
	}

	@Override
	public boolean shouldRemoveIntel() {
		// Removed once the intel has fully ended: after the delay that endMission starts, or at
		// once after an abort.
		return isEnded();
	}

	@Override
	public String getCommMessageSound() {
		// An update sent for a mission that is over plays the major posting sound.
		if (isMissionOver() && getListInfoParam() != null) {
			return getSoundMajorPosting();
		}
		return super.getCommMessageSound();
	}
}
