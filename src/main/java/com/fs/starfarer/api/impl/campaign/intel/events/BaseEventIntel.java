/*
 * Progress is an int that setProgress keeps within [0, maxProgress], and setProgress is the only
 * path that reaches stages. addFactor applies a one-time factor through it at once, while
 * advanceImpl adds up the monthly factors' rate in progressFraction and passes on whole points.
 * Each frame advanceImpl also advances every factor and drops expired one-time ones. Updates carry
 * a stage or a factor as the list-info param, and addBulletPoints and getCommMessageSound branch
 * on its type. textPanelForStageChange is set only around a progress change made from a dialog, so
 * that stage updates appear in that dialog.
 */
package com.fs.starfarer.api.impl.campaign.intel.events;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI.TooltipCreator;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An event with a progress bar from 0 to maxProgress, stages at progress thresholds along it, and
 * factors that move the progress: one-time factors once when added, monthly factors by their
 * getProgress points per month (applied day by day). Reaching a stage's threshold from below
 * calls notifyStageReached and, unless the stage says otherwise, sends an intel update.
 * Registers itself as a listener on construction and unregisters when it has ended.
 */
public class BaseEventIntel extends BaseIntelPlugin {

	public static enum StageIconSize {
		SMALL,
		MEDIUM,
		LARGE,
	}

	/**
	 * Converts monthly rates to daily ones: a factor worth 30 per month adds 1 point per game day.
	 */
	public static float DAYS_PER_MONTH = 30f;

	public static class EventStageData {
		/**
		 * getDataFor compares ids with == or equals, so any key with a proper equals works,
		 * strings included.
		 */
		public Object id;
		public int progress;
		public StageIconSize iconSize;
		/**
		 * Set when progress crosses or already meets the threshold, and never cleared when
		 * progress later falls.
		 */
		public boolean wasEverReached = false;
		public boolean sendIntelUpdateOnReaching = true;
		public boolean showIconIfFirstStage = false;
		public boolean keepIconBrightWhenLaterStageReached = false;
		public boolean alwaysShowIconAtFullBrightness = false;

		public EventStageData(Object id, int progress, StageIconSize iconSize) {
			this.id = id;
			this.progress = progress;
			this.iconSize = iconSize;
		}

		public void addProgressReq(TooltipMakerAPI tooltip, float pad) {
			tooltip.addPara("Requires %s points of event progress.", pad, Misc.getHighlightColor(), "" + progress);
		}
	}

	protected List<EventFactor> factors = new ArrayList<EventFactor>();
	protected List<EventStageData> stages = new ArrayList<EventStageData>();
	protected int progress = 0;
	/**
	 * Upper clamp used by setProgress.
	 */
	protected int maxProgress = 1000;
	/**
	 * Monthly progress applied so far in fractions of a point; whole points move to progress.
	 */
	protected float progressFraction = 0f;
	/**
	 * Transient, so it is left out when the object is serialized; it is null except during
	 * addFactor's setProgress call.
	 */
	protected transient TextPanelAPI textPanelForStageChange;

	public BaseEventIntel() {
		// Registered at construction and unregistered only in notifyEnded, so an instance stays a
		// listener for its whole life.
		Global.getSector().getListenerManager().addListener(this);
	}

	@Override
	protected void notifyEnding() {
		super.notifyEnding();
		// Iterates over a copy so a factor may remove itself from the event while being notified.
		for (EventFactor factor : new ArrayList<EventFactor>(factors)) {
			factor.notifyEventEnding();
		}
	}

	@Override
	protected void notifyEnded() {
		super.notifyEnded();
		// Pairs with the addListener call in the constructor.
		Global.getSector().getListenerManager().removeListener(this);
	}

	public int getProgress() {
		return progress;
	}

	public void setMaxProgress(int maxProgress) {
		// Current progress is not clamped again here; the next setProgress call clamps it.
		this.maxProgress = maxProgress;
	}

	/**
	 * Clamped to [0, maxProgress]. Every stage whose threshold is passed on the way up, (previous,
	 * new], is reached, lowest first.
	 */
	public void setProgress(int progress) {
		if (progress < 0) progress = 0;
		if (progress > maxProgress) progress = maxProgress;

		int prev = this.progress;
		this.progress = progress;

		// Only a rise reaches stages; an equal or lower value is stored without any notification.
		if (progress <= prev) return;

		for (EventStageData stage : getStagesSortedByProgress()) {
			// Half-open range (prev, progress]: going from 100 to 300 with stages at 100, 200 and
			// 300 reaches 200 and then 300. The stage at 100 counted when progress first got
			// there.
			if (stage.progress > prev && stage.progress <= progress) {
				stage.wasEverReached = true;
				notifyStageReached(stage);
				if (stage.sendIntelUpdateOnReaching) {
					// Goes to the dialog's panel when addFactor has set one; otherwise the panel
					// is null.
					sendUpdateIfPlayerHasIntel(stage, getTextPanelForStageChange());
				}
			}
		}
	}

	protected void notifyStageReached(EventStageData stage) {
	}

	protected List<EventStageData> getStagesSortedByProgress() {
		// Sorts a copy, so the stages list keeps its insertion order. The sort is stable, so
		// stages with equal thresholds keep their relative order.
		List<EventStageData> sorted = new ArrayList<EventStageData>(stages);
		Collections.sort(sorted, new Comparator<EventStageData>() {
			public int compare(EventStageData o1, EventStageData o2) {
				return Integer.compare(o1.progress, o2.progress);
			}
		});
		return sorted;
	}

	public void addStage(Object id, int progress) {
		addStage(id, progress, null);
	}

	/**
	 * A stage at or below the current progress counts as already reached, without notification.
	 */
	public void addStage(Object id, int progress, StageIconSize iconSize) {
		EventStageData data = new EventStageData(id, progress, iconSize);
		// Example: at progress 250 a stage at 200 is marked reached at once. setProgress will
		// never fire it, because that needs a threshold above the previous value.
		if (this.progress >= progress) {
			data.wasEverReached = true;
		}
		stages.add(data);
	}

	public List<EventStageData> getStages() {
		return stages;
	}

	public EventStageData getDataFor(Object stageId) {
		for (EventStageData curr : stages) {
			// == covers null ids and identical objects, and equals covers equal keys such as
			// strings.
			if (curr.id == stageId || (curr.id != null && curr.id.equals(stageId))) {
				return curr;
			}
		}
		return null;
	}

	/**
	 * The active stage with the highest threshold. Without includeNonImportant, only stages of
	 * importance above 0 (those with an icon) count. Null if none is active.
	 */
	public EventStageData getLastActiveStage(boolean includeNonImportant) {
		EventStageData last = null;
		for (EventStageData curr : stages) {
			// A threshold equal to the current progress counts as active.
			if (progress < curr.progress) continue;
			if (!includeNonImportant && getStageImportance(curr.id) <= 0) continue;
			// >= lets a stage listed later win a tie between equal thresholds.
			if (last == null || curr.progress >= last.progress) {
				last = curr;
			}
		}
		return last;
	}

	public boolean isStageActiveAndLast(Object stageId) {
		EventStageData last = getLastActiveStage(true);
		// Compares references with the first stage that has this id.
		return last != null && last == getDataFor(stageId);
	}

	/**
	 * By icon size: none 0, small 1, medium 2, large 3.
	 */
	protected int getStageImportance(Object stageId) {
		EventStageData data = getDataFor(stageId);
		if (data == null || data.iconSize == null) return 0;
		// Relies on the declaration order of StageIconSize, so reordering that enum changes every
		// stage's importance.
		return data.iconSize.ordinal() + 1;
	}

	public List<EventFactor> getFactors() {
		return factors;
	}

	public void addFactor(EventFactor factor) {
		addFactor(factor, null);
	}

	/**
	 * A one-time factor's points are applied at once and an update naming it is sent, into the
	 * dialog's text panel if there is one. Monthly factors just join the list.
	 */
	public void addFactor(EventFactor factor, InteractionDialogAPI dialog) {
		// The factor joins the list before its points apply, so it is already listed when
		// notifyStageReached runs.
		factors.add(factor);
		if (factor.isOneTime()) {
			TextPanelAPI text = dialog != null ? dialog.getTextPanel() : null;
			int points = factor.getProgress(this);
			// A zero-point factor leaves progress alone, but it can still send its update when
			// shouldShow is true.
			if (points != 0) {
				textPanelForStageChange = text;
				setProgress(progress + points);
				// Cleared right away so that later stage changes, such as those from monthly
				// progress, do not go to this dialog.
				textPanelForStageChange = null;
			}
			if (factor.shouldShow(this)) {
				// The factor itself is the update param, which addEventFactorBulletPoints and
				// getCommMessageSound recognise.
				sendUpdateIfPlayerHasIntel(factor, text);
			}
		}
	}

	/**
	 * Removes every factor of the same class before adding this one.
	 */
	public void addOrReplaceFactor(EventFactor factor, InteractionDialogAPI dialog) {
		EventFactor existing = getFactorOfClass(factor.getClass());
		// Loops because getFactorOfClass returns one match at a time; isInstance also matches
		// subclasses, so those are removed too.
		while (existing != null) {
			removeFactor(existing);
			existing = getFactorOfClass(factor.getClass());
		}
		addFactor(factor, dialog);
	}

	public void removeFactor(EventFactor factor) {
		// notifyFactorRemoved runs only when the factor was really in the list.
		if (factors.remove(factor)) {
			factor.notifyFactorRemoved();
		}
	}

	public EventFactor getFactorOfClass(Class c) {
		for (EventFactor factor : factors) {
			if (c.isInstance(factor)) return factor;
		}
		return null;
	}

	public boolean withMonthlyFactors() {
		// Returns false by default, so monthly factors stay listed but are never applied or shown
		// until a subclass returns true.
		return false;
	}

	/**
	 * Sum of the monthly factors' progress.
	 */
	public int getMonthlyProgress() {
		int total = 0;
		for (EventFactor factor : factors) {
			// Skips one-time factors because addFactor already applied their points once.
			if (factor.isOneTime()) continue;
			total += factor.getProgress(this);
		}
		return total;
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);

		// Iterates over a copy so a factor's advance can add or remove factors without breaking
		// this loop.
		for (EventFactor factor : new ArrayList<EventFactor>(factors)) {
			factor.advance(amount);
		}

		// Iterator.remove drops expired one-time factors inside the loop; their points stay in
		// progress.
		Iterator<EventFactor> iter = factors.iterator();
		while (iter.hasNext()) {
			EventFactor factor = iter.next();
			if (factor.isOneTime() && factor.isExpired()) {
				iter.remove();
				factor.notifyFactorRemoved();
			}
		}

		// Monthly progress stops once the event is ending or has ended.
		if (withMonthlyFactors() && !isEnding() && !isEnded()) {
			float days = Global.getSector().getClock().convertToDays(amount);
			// Example: a monthly total of 15 over a one-day frame adds 0.5, so after two such days
			// the fraction reaches 1.0 and one point moves to progress.
			progressFraction += getMonthlyProgress() * days / DAYS_PER_MONTH;
			// The cast truncates toward zero, so negative rates work the same way: -1.5 moves -1
			// and keeps -0.5.
			int whole = (int) progressFraction;
			if (whole != 0) {
				progressFraction -= whole;
				setProgress(progress + whole);
			}
		}
	}

	public TextPanelAPI getTextPanelForStageChange() {
		return textPanelForStageChange;
	}

	@Override
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
		Color tc = getBulletColorForMode(mode);
		// A non-null list-info param means the text is for an update rather than the plain list
		// entry.
		boolean isUpdate = getListInfoParam() != null;
		// Extra top padding inside the full description, tighter padding in the list.
		float initPad = mode == ListInfoMode.IN_DESC ? 10f : 3f;
		bullet(info);
		addBulletPoints(info, mode, isUpdate, tc, initPad);
		unindent(info);
	}

	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
		addEventFactorBulletPoints(info, mode, isUpdate, tc, initPad);
	}

	/**
	 * For an update about a one-time factor, adds that factor's line and returns true.
	 */
	protected boolean addEventFactorBulletPoints(TooltipMakerAPI info, ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
		// Returns true for any factor param, even a monthly one, which adds no line; this keeps
		// subclasses from adding their own bullets for factor updates.
		if (isUpdate && getListInfoParam() instanceof EventFactor) {
			EventFactor factor = (EventFactor) getListInfoParam();
			if (factor.isOneTime()) {
				factor.addBulletPointForOneTimeFactor(this, info, tc, initPad);
			}
			return true;
		}
		return false;
	}

	/**
	 * Progress, the description of the current stage, the monthly total and each shown factor.
	 */
	@Override
	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
		float opad = 10f;
		Color h = Misc.getHighlightColor();

		info.addPara("Event progress: %s / %s", opad, h, "" + progress, "" + maxProgress);

		for (EventStageData stage : getStagesSortedByProgress()) {
			addStageDescriptionText(info, width, stage.id);
		}

		if (withMonthlyFactors()) {
			int monthly = getMonthlyProgress();
			// Adds a plus sign only to positive totals; zero shows bare.
			info.addPara("Monthly progress: %s", opad, h, (monthly > 0 ? "+" : "") + monthly);
			for (EventFactor factor : factors) {
				// Monthly factors are listed only here, and only when shouldShow is true.
				if (factor.isOneTime() || !factor.shouldShow(this)) continue;
				addFactorLine(info, factor);
			}
		}

		// The header is printed just before the first shown one-time factor, and left out when
		// none is shown.
		boolean first = true;
		for (EventFactor factor : factors) {
			// One-time factors stay visible through shouldShow until they expire, so this section
			// lists recent ones.
			if (!factor.isOneTime() || !factor.shouldShow(this)) continue;
			if (first) {
				info.addPara("Recent events:", opad);
				first = false;
			}
			addFactorLine(info, factor);
		}
	}

	/**
	 * The factor's description followed by its signed progress.
	 */
	protected void addFactorLine(TooltipMakerAPI info, EventFactor factor) {
		// The description uses the factor's desc color, and the %s becomes its signed progress in
		// the progress color.
		info.addPara(factor.getDesc(this) + ": %s", 0f, factor.getDescColor(this), factor.getProgressColor(this), factor.getProgressStr(this));
	}

	public void addStageDescriptionText(TooltipMakerAPI info, float width, Object stageId) {
	}

	public float getImageSizeForStageDesc(Object stageId) {
		return 64f;
	}

	public float getImageIndentForStageDesc(Object stageId) {
		return 0f;
	}

	public String getImageOverrideForStage(Object stageId) {
		return null;
	}

	public TooltipCreator getStageTooltip(Object stageId) {
		return getStageTooltipImpl(stageId);
	}

	public TooltipCreator getStageTooltipImpl(Object stageId) {
		return null;
	}

	/**
	 * The stage's own icon, else the event's icon.
	 */
	public String getStageIcon(Object stageId) {
		String icon = getStageIconImpl(stageId);
		// Falls back to the event's own icon when the stage defines none.
		if (icon == null) icon = getIcon();
		return icon;
	}

	protected String getStageIconImpl(Object stageId) {
		return null;
	}

	public Color getBarColor() {
		return Misc.getBasePlayerColor();
	}

	public Color getBarProgressIndicatorColor() {
		return Misc.getHighlightColor();
	}

	public float getBarWidth() {
		return 500f;
	}

	public float getBarXOffset() {
		return 0f;
	}

	/**
	 * Stage and one-time factor updates use their hooks' sound; null means silent.
	 */
	@Override
	public String getCommMessageSound() {
		Object param = getListInfoParam();
		// Stage updates default to the major-posting sound and one-time factor updates to the
		// standard update sound; any other update uses the base class's sound.
		if (param instanceof EventStageData) {
			return getSoundForStageReachedUpdate(((EventStageData) param).id);
		}
		if (param instanceof EventFactor) {
			return getSoundForOneTimeFactorUpdate((EventFactor) param);
		}
		return super.getCommMessageSound();
	}

	protected String getSoundForStageReachedUpdate(Object stageId) {
		return getSoundMajorPosting();
	}

	protected String getSoundForOneTimeFactorUpdate(EventFactor factor) {
		return getSoundStandardUpdate();
	}

	@Override
	public Set<String> getIntelTags(SectorMapAPI map) {
		Set<String> tags = super.getIntelTags(map);
		tags.add("Events");
		return tags;
	}
}
