/*
 * Checks the mapping between SearchParamsUIState's public fields and SearchParams in both
 * directions, plus its equality rule. lateEvening gives a state whose end time, 1:30, is earlier
 * than its start time, 22:00. The tests use it to see how an end past midnight is written and read
 * back.
 */
package com.garnevik.dayplanner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnevik.dayplanner.model.SearchParams;

import org.junit.Test;

/** The when/where state against the search params it is written into and read back from. */
public class SearchParamsUIStateTest {

    private static SearchParamsUIState lateEvening() {
        SearchParamsUIState state = new SearchParamsUIState();
        state.mYear = 2027;
        state.mMonth = 0;
        state.mDay = 15;
        state.mHourStart = 22;
        // End hour 1 with start hour 22 makes the end fall on the following day.
        state.mHourEnd = 1;
        state.mMinuteEnd = 30;
        state.isEndTimeSpecified = true;
        // Start location index 2 comes with a typed address; the SearchParams type expected for it
        // is 1.
        state.startLocationIdx = 2;
        state.strStartLoc = "450 Post St";
        // End location index 0 is expected to mean a round trip with end location type 2.
        state.endLocationIdx = 0;
        state.transportMode = SearchParams.TransportMode.TRANSPORT_TRANSIT;
        return state;
    }

    @Test
    public void applyIntoCarriesAnEndPastMidnightIntoTheNextDay() {
        SearchParams sp = new SearchParams();
        lateEvening().applyInto(sp);
        assertEquals(22 * 3600, sp.getStartTime());
        // 25 * 3600 + 30 * 60 is 91800 seconds: 1:30 on the next day, counted from the start day's
        // midnight.
        assertEquals(25 * 3600 + 30 * 60, sp.getEndTime());
        assertEquals("2027-01-15T22:00:00", sp.getStartTimeDate());
        assertEquals("2027-01-16T01:30:00", sp.getEndTimeDate());
        assertEquals(1, sp.getStartLocationType());
        assertEquals("450 Post St", sp.getAddrFrom());
        assertTrue(sp.isRoundtrip());
        assertEquals(2, sp.getEndLocationType());
    }

    @Test
    public void updateFromSearchParamsReadsBackWhatApplyIntoWrote() {
        SearchParams sp = new SearchParams();
        lateEvening().applyInto(sp);
        SearchParamsUIState read = new SearchParamsUIState();
        read.updateFromSearchParams(sp);
        assertEquals(2, read.startLocationIdx);
        assertEquals(0, read.endLocationIdx);
        // Reading back yields hour 25, not the 1 that was set in lateEvening.
        assertEquals(25, read.mHourEnd);
        assertEquals(30, read.mMinuteEnd);
        assertEquals(SearchParams.TransportMode.TRANSPORT_TRANSIT, read.transportMode);
    }

    @Test
    public void equalsSeesChangedTimesButNotTheCaseOfAddresses() throws Exception {
        SearchParamsUIState state = lateEvening();
        SearchParamsUIState copy = (SearchParamsUIState) state.clone();
        // The same address in upper case still counts as equal.
        copy.strStartLoc = "450 POST ST";
        assertTrue(state.equals(copy));
        // A changed start minute makes the two states unequal.
        copy.mMinuteStart = 15;
        assertFalse(state.equals(copy));
    }
}
