package com.valsafen.android.internal.text;

public abstract class StringBuilders {

    /**
     * Forwards all three arguments unchanged and in the same order to a_2.l.
     */
    public static String join(StringBuilder builder, String separator, String toAppend) {
        return com.google.android.gms.internal.atv_ads_framework.a_2.l(builder, separator, toAppend);
    }

}
