package com.valsafen.android.api.cache;

import com.valsafen.android.internal.util.DebugLog;

import java.util.Arrays;

/**
 * Holds the preferred audio and text track selections for caching. After construction neither
 * array is ever null.
 */
public class CachingPreferredTrackSelection {

    private final String[] audioTrackSelection;
    private final String[] textTrackSelection;

    public CachingPreferredTrackSelection(String[] audioTrackSelection, String[] textTrackSelection) {
        // A null array becomes an empty array and a warning is logged, so the getters never return
        // null. A non-null array is stored as the same reference, not a copy, so later changes by
        // the caller show through.
        if (audioTrackSelection == null) {
            this.audioTrackSelection = new String[0];
            DebugLog.logWarning("THEO_Cache","CachingPreferredTrackSelection: audioTrackSelection is not set; " +
                    "using the default value " + Arrays.toString(this.audioTrackSelection));
        } else {
            this.audioTrackSelection = audioTrackSelection;
        }

        if (textTrackSelection == null) {
            this.textTrackSelection = new String[0];
            DebugLog.logWarning("THEO_Cache","CachingPreferredTrackSelection: textTrackSelection is not set; " +
                    "using the default value " + Arrays.toString(this.textTrackSelection));
        } else {
            this.textTrackSelection = textTrackSelection;
        }
    }

    /**
     * @return the {@link String} array containing preferred audio tracks for caching.
     */
    public String[] getAudioTrackSelection() {
        // Returns the stored array itself, so writing into it changes this selection.
        return audioTrackSelection;
    }

    /**
     * @return the {@link String} array containing preferred text tracks for caching.
     */
    public String[] getTextTrackSelection() {
        return textTrackSelection;
    }

    @Override
    public String toString() {
        return "CachingPreferredTrackSelection{" +
                "audioTrackSelection=" + Arrays.toString(audioTrackSelection) +
                ", textTrackSelection=" + Arrays.toString(textTrackSelection) +
                '}';
    }

    /**
     * A field that is never set stays null and is turned into an empty array by the constructor.
     */
    public static class Builder {
        private String[] audioTrackSelection;
        private String[] textTrackSelection;

        /**
         * @param audioTrackSelection the {@link String} array containing preferred audio tracks for caching.
         * @return a {@link CachingPreferredTrackSelection.Builder} object that can be used for further operations on the {@link CachingPreferredTrackSelection}.
         */
        public CachingPreferredTrackSelection.Builder audioTrackSelection(String[] audioTrackSelection) {
            this.audioTrackSelection = audioTrackSelection;
            return this;
        }

        /**
         * @param textTrackSelection the {@link String} array containing preferred text tracks for caching.
         * @return a {@link CachingPreferredTrackSelection.Builder} object that can be used for further operations on the {@link CachingPreferredTrackSelection}.
         */
        public CachingPreferredTrackSelection.Builder textTrackSelection(String[] textTrackSelection) {
            this.textTrackSelection = textTrackSelection;
            return this;
        }

        /**
         * @return the {@link CachingPreferredTrackSelection}.
         */
        public CachingPreferredTrackSelection build() {
            return new CachingPreferredTrackSelection(audioTrackSelection, textTrackSelection);
        }
    }
}
