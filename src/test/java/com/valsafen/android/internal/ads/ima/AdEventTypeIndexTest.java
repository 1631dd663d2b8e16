/*
 * Checks a lookup table that maps each AdEventType, indexed by ordinal, to a case number. NUMBERED
 * lists the expected types in case-number order.
 */
package com.valsafen.android.internal.ads.ima;

import static org.junit.Assert.assertEquals;

import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType;

import org.junit.Test;

public class AdEventTypeIndexTest {
    /** The event types in the order of the numbers the table gives them, from 1. */
    private static final String NUMBERED = "ALL_ADS_COMPLETED AD_BREAK_FETCH_ERROR CLICKED COMPLETED"
            + " CUEPOINTS_CHANGED CONTENT_PAUSE_REQUESTED CONTENT_RESUME_REQUESTED FIRST_QUARTILE LOG"
            + " AD_BREAK_READY MIDPOINT PAUSED RESUMED SKIPPABLE_STATE_CHANGED SKIPPED STARTED TAPPED"
            + " ICON_TAPPED ICON_FALLBACK_IMAGE_CLOSED THIRD_QUARTILE LOADED AD_PROGRESS AD_BUFFERING"
            + " AD_BREAK_STARTED AD_BREAK_ENDED AD_PERIOD_STARTED AD_PERIOD_ENDED";

    @Test
    public void mapsEachTypeToItsNumber() {
        String[] names = NUMBERED.split(" ");
        int[] table = AdEventTypeIndex.$SwitchMap$com$google$ads$interactivemedia$v3$api$AdEvent$AdEventType;
        // The table has exactly one slot per enum constant.
        assertEquals(AdEventType.values().length, table.length);
        for (int i = 0; i < names.length; i++) {
            // For example, names[0] is ALL_ADS_COMPLETED, so its ordinal slot must hold 1. valueOf
            // throws for a name that isn't a constant, which fails the test.
            assertEquals(names[i], i + 1, table[AdEventType.valueOf(names[i]).ordinal()]);
        }
    }
}
