/*
 * Common base for intel entries, with three states: active, ending (still listed, greyed) and
 * ended. Each frame advance runs the subclass's advanceImpl and then counts endingTimeRemaining
 * down in days, ending the entry at zero; isDone and shouldRemoveIntel both follow the ended
 * state. Subclasses fill in getName, addBulletPoints, advanceImpl and the notifyEnding and
 * notifyEnded hooks. An update is shown by setting listInfoParam for the duration of one
 * sendUpdate call, so the rendering and sound methods can tell an update from a plain posting.
 */
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Intel entry that the intel manager lists and advances: it keeps its ending state, the parameter of
 * the update being shown, and sends updates to the player's message list or a dialog's text panel.
 */
public class BaseIntelPlugin implements IntelInfoPlugin, EveryFrameScript {

	public static String BULLET = "    - ";
	public static String INTEL_IMPORTANT_TAG = "Important";

	public static String SOUND_STANDARD_POSTING = "ui_intel_something_posted";
	public static String SOUND_STANDARD_UPDATE = "ui_intel_update";
	public static String SOUND_MAJOR_POSTING = "ui_intel_major_posted";

	public static float DEFAULT_DAYS_AFTER_END = 3f;

	/**
	 * Boxed, so null counts as false; every getter below reads a null as false.
	 */
	protected Boolean important;
	protected Boolean hidden;
	protected Boolean ending;
	protected Boolean ended;
	/**
	 * Days left before an ending entry ends; null until endAfterDelay sets it, so advance never
	 * counts down before that.
	 */
	protected Float endingTimeRemaining;
	/**
	 * Transient, so it is never saved; it only holds a value while sendUpdate is running.
	 */
	protected transient Object listInfoParam;

	public BaseIntelPlugin() {
	}

	public void advance(float amount) {
		// Once ended, neither advanceImpl nor the countdown runs again.
		if (isEnded()) return;

		// Runs before the countdown, so a subclass that starts ending inside advanceImpl already
		// loses this frame's days.
		advanceImpl(amount);

		if (isEnding() && endingTimeRemaining != null) {
			// Converts the frame's amount to days, so endingTimeRemaining stays in days like the
			// value given to endAfterDelay.
			float days = Global.getSector().getClock().convertToDays(amount);
			endingTimeRemaining -= days;
			// Less than or equal catches overshoot: with 0.2 days left and a frame worth 0.3 days,
			// the value drops to -0.1 and the entry ends.
			if (endingTimeRemaining <= 0) {
				markEnded();
			}
		}
	}

	protected void advanceImpl(float amount) {
	}

	public boolean isDone() {
		// Tied to ended, not ending, so the script keeps advancing through the greyed period until
		// the countdown finishes.
		return isEnded();
	}

	public boolean runWhilePaused() {
		return false;
	}

	protected float getBaseDaysAfterEnd() {
		return DEFAULT_DAYS_AFTER_END;
	}

	/**
	 * Starts ending: the entry stays listed, greyed, for getBaseDaysAfterEnd() days, then ends.
	 */
	public void endAfterDelay() {
		endAfterDelay(getBaseDaysAfterEnd());
	}

	public void endAfterDelay(float days) {
		// Only the first call counts, so a later call can't reset or lengthen a delay already
		// running.
		if (isEnded() || isEnding()) return;
		ending = true;
		endingTimeRemaining = days;
		// notifyEnding runs before markEnded, so with days of zero or less the hooks fire in
		// order: notifyEnding, then notifyEnded.
		notifyEnding();
		if (days <= 0) {
			markEnded();
		}
	}

	/**
	 * Ends at once; notifyEnding (if not already ending) and notifyEnded both run before it returns.
	 */
	public void endImmediately() {
		endAfterDelay(0f);
		// Needed when already ending: endAfterDelay then returns early, and this call ends the
		// entry whatever time is left.
		markEnded();
	}

	protected void markEnded() {
		// The guard makes notifyEnded run at most once, however many end calls arrive.
		if (isEnded()) return;
		ended = true;
		endingTimeRemaining = 0f;
		notifyEnded();
	}

	protected void notifyEnding() {
	}

	protected void notifyEnded() {
	}

	public boolean isEnding() {
		// False once ended, so ending and ended never hold at the same time.
		return ending != null && ending && !isEnded();
	}

	public boolean isEnded() {
		return ended != null && ended;
	}

	public boolean shouldRemoveIntel() {
		return isEnded();
	}

	public boolean isImportant() {
		return important != null && important;
	}

	public void setImportant(Boolean important) {
		// Takes a Boolean, so null clears the flag back to its unset, false state.
		this.important = important;
	}

	public boolean isHidden() {
		return hidden != null && hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public Object getListInfoParam() {
		return listInfoParam;
	}

	public void setListInfoParam(Object listInfoParam) {
		this.listInfoParam = listInfoParam;
	}

	protected String getName() {
		return "Intel";
	}

	public String getSmallDescriptionTitle() {
		return getName();
	}

	public String getSortString() {
		// Entries sort by their name unless a subclass overrides this.
		return getName();
	}

	/**
	 * The crest of the faction whose colours the intel uses.
	 */
	public String getIcon() {
		return getFactionForUIColors().getCrest();
	}

	public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
		Color c = getTitleColor(mode);
		// The title comes first with no padding; whatever addBulletPoints adds follows it, for
		// both the list and the description.
		info.addPara(getName(), c, 0f);
		addBulletPoints(info, mode);
	}

	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
	}

	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
		// The description reuses the bullet points in IN_DESC mode, so getBulletColorForMode gives
		// them the text colour there.
		addBulletPoints(info, ListInfoMode.IN_DESC);
	}

	public Set<String> getIntelTags(SectorMapAPI map) {
		// A LinkedHashSet keeps insertion order, and subclasses add their own tags to the set this
		// returns.
		Set<String> tags = new LinkedHashSet<String>();
		if (isImportant()) {
			tags.add(INTEL_IMPORTANT_TAG);
		}
		return tags;
	}

	public SectorEntityToken getMapLocation(SectorMapAPI map) {
		// Null means the entry has no place on the map.
		return null;
	}

	public FactionAPI getFactionForUIColors() {
		// By default the player's faction supplies the colours and the icon; subclasses override
		// this for their own faction.
		return Global.getSector().getPlayerFaction();
	}

	/**
	 * Postings play the standard posting sound; updates (a list info parameter is set) the update
	 * sound.
	 */
	public String getCommMessageSound() {
		if (listInfoParam != null) {
			return getSoundStandardUpdate();
		}
		return getSoundStandardPosting();
	}

	public String getSoundStandardPosting() {
		return SOUND_STANDARD_POSTING;
	}

	public String getSoundStandardUpdate() {
		return SOUND_STANDARD_UPDATE;
	}

	public String getSoundMajorPosting() {
		return SOUND_MAJOR_POSTING;
	}

	public void buttonPressConfirmed(Object buttonId, IntelUIAPI ui) {
	}

	public ButtonAPI addGenericButton(TooltipMakerAPI info, float width, String text, Object data) {
		return info.addButton(text, data, width, 20f, 10f);
	}

	/**
	 * Titles are grey once the intel is ending or ended, else in the UI colour of its faction.
	 */
	public Color getTitleColor(ListInfoMode mode) {
		if (isEnding() || isEnded()) {
			return Misc.getGrayColor();
		}
		return getFactionForUIColors().getBaseUIColor();
	}

	/**
	 * Bullet points are in the text colour in the description, and grey in the lists.
	 */
	public Color getBulletColorForMode(ListInfoMode mode) {
		if (mode == ListInfoMode.IN_DESC) {
			return Misc.getTextColor();
		}
		return Misc.getGrayColor();
	}

	protected void bullet(TooltipMakerAPI info) {
		// Calls come in pairs around bullet lines, bullet then unindent, as in the subclasses.
		info.setBulletedListMode(BULLET);
	}

	protected void unindent(TooltipMakerAPI info) {
		info.setBulletedListMode(null);
	}

	/**
	 * True when the intel manager lists this instance.
	 */
	public boolean isPlayerHasIntel() {
		// Looks in the manager's list for this exact runtime class, so the entry counts only while
		// it is registered there.
		return Global.getSector().getIntelManager().getIntel(getClass()).contains(this);
	}

	public void sendUpdateIfPlayerHasIntel(Object listInfoParam, boolean onlyIfImportant) {
		sendUpdateIfPlayerHasIntel(listInfoParam, onlyIfImportant, false);
	}

	public void sendUpdateIfPlayerHasIntel(Object listInfoParam, boolean onlyIfImportant, boolean sendIfHidden) {
		// Filters run in order: importance, then hidden, then whether the player has the intel at
		// all.
		if (onlyIfImportant && !isImportant()) return;
		if (!sendIfHidden && isHidden()) return;
		if (!isPlayerHasIntel()) return;
		sendUpdate(listInfoParam, null);
	}

	public void sendUpdateIfPlayerHasIntel(Object listInfoParam, TextPanelAPI textPanel) {
		// This overload skips the importance and hidden checks and only needs the intel to be
		// registered.
		if (!isPlayerHasIntel()) return;
		sendUpdate(listInfoParam, textPanel);
	}

	/**
	 * Shows this intel with the given update parameter: in the text panel if one is given, else as a
	 * message. The parameter is cleared again afterwards.
	 */
	public void sendUpdate(Object listInfoParam, TextPanelAPI textPanel) {
		// Set before showing, so getCommMessageSound picks the update sound and addBulletPoints
		// sees the parameter during this call.
		this.listInfoParam = listInfoParam;
		if (textPanel != null) {
			Global.getSector().getIntelManager().addIntelToTextPanel(this, textPanel);
		} else {
			Global.getSector().getCampaignUI().addMessage(this);
		}
		this.listInfoParam = null;
	}

	/**
	 * One line: before, the number of days (rounded, at least 1 when any time is left, highlighted),
	 * "day" or "days", then after.
	 */
	protected void addDays(TooltipMakerAPI info, String before, String after, float days, Color c, float pad) {
		int num = Math.round(days);
		// Rounds to the nearest day, but any time left shows at least 1: 0.3 gives 1 "day", 2.6
		// gives 3 "days", 1.4 gives 1 "day", while 0 stays 0 "days".
		if (num < 1 && days > 0) num = 1;
		String unit = num == 1 ? "day" : "days";
		// The %s takes the highlighted number; e.g. before "Ends in " and after null give "Ends in
		// %s days" with the number in the highlight colour.
		String text = before.trim() + " %s " + unit;
		if (after != null && !after.isEmpty()) text += " " + after.trim();
		info.addPara(text, pad, c, Misc.getHighlightColor(), "" + num);
	}
}
