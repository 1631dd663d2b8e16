package com.valsafen.android.internal.strings;

import L8.H_2;

public abstract class TextSearch {

    /**
     * Passes the arguments to H_2.e in a different order: start, char_, then str.
     */
    public static int findIndex(final String str, final int start, final int char_) {
        return H_2.e(start, char_, str);
    }

}
