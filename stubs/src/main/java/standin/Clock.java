/*
 * Dates come from a java.util.GregorianCalendar, so month lengths and leap years follow that
 * calendar, while convertToMonths always divides days by 30.
 */
package standin;

import java.util.Calendar;
import java.util.GregorianCalendar;

import com.fs.starfarer.api.campaign.CampaignClockAPI;

/**
 * Stand-in for the game engine's campaign clock. A timestamp is milliseconds since the start of
 * cycle 1; a campaign day lasts SECONDS_PER_DAY seconds of advance time.
 */
public class Clock implements CampaignClockAPI {

	public static float SECONDS_PER_DAY = 10f;
	public static long MS_PER_DAY = 24L * 60L * 60L * 1000L;
	protected static final String[] MONTHS = {"January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December"};
	protected static final long BASE = new GregorianCalendar(1, 0, 1).getTimeInMillis();

	protected GregorianCalendar cal = new GregorianCalendar();
	protected double fraction = 0;

	public Clock() {
		set(206, 2, 0);
	}

	public Clock(long timestamp) {
		cal.setTimeInMillis(timestamp + BASE);
	}

	/** Moves time on by the given advance time, in seconds. */
	public void advance(float amount) {
		fraction += convertToDays(amount) * MS_PER_DAY;
		long ms = (long) fraction;
		fraction -= ms;
		cal.setTimeInMillis(cal.getTimeInMillis() + ms);
	}

	public int getCycle() {
		return cal.get(Calendar.YEAR);
	}

	public int getMonth() {
		return cal.get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public int getHour() {
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public float convertToDays(float elapsed) {
		return elapsed / SECONDS_PER_DAY;
	}

	public float convertToMonths(float elapsed) {
		return convertToDays(elapsed) / 30f;
	}

	public long getTimestamp() {
		return cal.getTimeInMillis() - BASE;
	}

	public float getElapsedDaysSince(long since) {
		return (float) ((getTimestamp() - since) / (double) MS_PER_DAY);
	}

	public String getMonthString() {
		return MONTHS[getMonth() - 1];
	}

	public String getShortMonthString() {
		return getMonthString().substring(0, 3);
	}

	public float getSecondsPerDay() {
		return SECONDS_PER_DAY;
	}

	public CampaignClockAPI createClock(long timestamp) {
		return new Clock(timestamp);
	}

	public String getDateString() {
		return getMonthString() + " " + getDay() + ", " + getCycleString();
	}

	public float convertToSeconds(float num) {
		return num * SECONDS_PER_DAY;
	}

	public String getShortDate() {
		return getShortMonthString() + " " + getDay() + ", " + getCycle();
	}

	public String getCycleString() {
		return "c." + getCycle();
	}

	public GregorianCalendar getCal() {
		return cal;
	}

	/** Month and day are offsets from the start of the cycle and of the month (0-based). */
	public void set(int year, int month, int day) {
		cal.clear();
		cal.set(year, month, day + 1);
	}
}
