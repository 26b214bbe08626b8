/*
 * Pins the exact text Helper produces for clock times, calendar dates and travel-time labels. Each
 * assertion pairs one argument combination with its output, so any change in spacing, suffixes or
 * padding shows up.
 */
package com.garnevik.dayplanner.util;

import static org.junit.Assert.assertEquals;

import com.garnevik.dayplanner.model.SearchParams;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Helper's time and date formats. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Test
    public void formatTimeIn12And24HourClocks() {
        // On the 12-hour clock, hour 0 prints as 12 with an "am" suffix, and the minutes are
        // padded to two digits.
        assertEquals("12:05 am", Helper.FormatTime(false, 0, 5, true, false));
        assertEquals("12:30 pm", Helper.FormatTime(false, 12, 30, true, false));
        // Hour 37 wraps by 24 to 13, shown as 1 with the short suffix "p" that the last argument
        // selects.
        assertEquals("1:05p", Helper.FormatTime(false, 25 + 12, 5, true, true));
        assertEquals("18:00", Helper.FormatTime(true, 18, 0, true, false));
        // The 24-hour clock does not pad the hour.
        assertEquals("0:15", Helper.FormatTime(true, 0, 15, true, false));
        // 25 * 3600 + 1800 seconds is 25.5 hours, which wraps to 1:30 am.
        assertEquals("1:30 am", Helper.SecsToTime(25 * 3600 + 1800, true, false));
    }

    @Test
    public void datesAreTodayOrMonthDayYear() {
        SearchParams sp = new SearchParams();
        assertEquals("Today", Helper.prepareDateString(RuntimeEnvironment.getApplication(), sp, true));
        sp.setDateYear(2027);
        sp.setDateMonth(Calendar.DECEMBER);
        sp.setDateDay(5);
        // Calendar.DECEMBER is 11, so the printed 12 shows the month is written one-based.
        assertEquals("12-5-2027", Helper.prepareDateString(RuntimeEnvironment.getApplication(), sp, false));
    }

    @Test
    public void gettingHereJoinsTheModesThatHaveATime() {
        assertEquals("Walk 10 min or drive 5 min", Helper.GetGettingHereLabel(600.0, 300.0, null));
        assertEquals("Public transit 12 min", Helper.GetGettingHereLabel(null, null, 720.0));
        // With plain numbers, a walk time of 0 is left out just as a null is, and this form is
        // expected to say "mins".
        assertEquals("Drive 5 mins or transit 12 mins", Helper.GetGettingHereLabel(0, 300, 720));
    }
}
