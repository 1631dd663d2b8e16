/*
 * Builds a table that maps each AdEvent.AdEventType ordinal to a fixed index from 1 to 27, so
 * callers can switch on a small int rather than on the enum constants. The table is filled once,
 * in the static initializer, and is then shared as a public final array. Any ordinal not listed
 * below keeps the value 0.
 */
package com.valsafen.android.internal.ads.ima;

import com.google.ads.interactivemedia.v3.api.AdEvent;

public abstract class AdEventTypeIndex {

    // Maps each AdEventType ordinal to a switch index; constants missing at runtime are skipped.
    public static final int[] $SwitchMap$com$google$ads$interactivemedia$v3$api$AdEvent$AdEventType;

    static {
        // The array is sized from the enum as loaded at runtime, so every ordinal is a valid slot.
        // Slots start at 0, which matches none of the indices 1 to 27.
        int[] indices = new int[AdEvent.AdEventType.values().length];
        // Each assignment has its own try so that a constant the loaded AdEventType class lacks
        // throws NoSuchFieldError only for that entry. For example, if ICON_FALLBACK_IMAGE_CLOSED
        // were absent, index 19 would go to no ordinal, and every other entry would still be set.
        try {
            indices[AdEvent.AdEventType.ALL_ADS_COMPLETED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.AD_BREAK_FETCH_ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.CLICKED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.COMPLETED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.CUEPOINTS_CHANGED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.CONTENT_RESUME_REQUESTED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.FIRST_QUARTILE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.LOG.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.AD_BREAK_READY.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.MIDPOINT.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.PAUSED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.RESUMED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.SKIPPABLE_STATE_CHANGED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.SKIPPED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.STARTED.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.TAPPED.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.ICON_TAPPED.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.ICON_FALLBACK_IMAGE_CLOSED.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.THIRD_QUARTILE.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.LOADED.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.AD_PROGRESS.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.AD_BUFFERING.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.AD_BREAK_STARTED.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.AD_BREAK_ENDED.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.AD_PERIOD_STARTED.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            indices[AdEvent.AdEventType.AD_PERIOD_ENDED.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        // The final field is assigned once, after every entry has been tried. Any code that reads
        // it sees the filled table.
        $SwitchMap$com$google$ads$interactivemedia$v3$api$AdEvent$AdEventType = indices;
    }

}
