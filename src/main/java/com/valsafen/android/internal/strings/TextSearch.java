package com.valsafen.android.internal.strings;

public abstract class TextSearch {

    /**
     * Index of the first occurrence of character in str at or after start, or -1.
     */
    public static int findIndex(final String str, final int start, final int character) {
        return str.indexOf(character, start);
    }

}
