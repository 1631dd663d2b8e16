// Stands in for a shrunk string helper of a closed ads library: only l (append two) and i (join two ints).
package com.google.android.gms.internal.atv_ads_framework;

public final class a_2 {
    public static String l(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String i(int first, int second, String prefix, String middle) {
        return prefix + first + middle + second;
    }
}
