package com.valsafen.android.internal.text;

public abstract class StringBuilders {

    /**
     * Appends separator, then toAppend, to builder and returns the builder's whole text.
     */
    public static String join(StringBuilder builder, String separator, String toAppend) {
        return builder.append(separator).append(toAppend).toString();
    }

}
