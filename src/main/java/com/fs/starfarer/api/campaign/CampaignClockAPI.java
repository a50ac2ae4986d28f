/*
 * Declares a campaign calendar clock that reports cycle, month, day and hour, converts elapsed
 * time into days, months or seconds, measures days since a timestamp, formats date strings and can
 * create another clock from a timestamp.
 */
package com.fs.starfarer.api.campaign;

import java.util.GregorianCalendar;

public interface CampaignClockAPI {

    int getCycle();

    int getMonth();

    int getDay();

    int getHour();

    float convertToDays(float elapsed);

    float convertToMonths(float elapsed);

    long getTimestamp();

    float getElapsedDaysSince(long since);

    String getMonthString();

    String getShortMonthString();

    float getSecondsPerDay();

    CampaignClockAPI createClock(long timestamp);

    String getDateString();

    /**
     * Convert time in days to seconds.
     */
    float convertToSeconds(float num);

    String getShortDate();

    String getCycleString();

    GregorianCalendar getCal();

    void set(int year, int month, int day);
}
