/*
 * Picks a config for a view: the given one, or else a new default from the builder, so each call
 * with null makes a separate instance.
 */
package com.valsafen.android.internal.util;

import android.content.Context;
import android.util.AttributeSet;

import com.valsafen.android.api.ValsaFenConfig;

public final class ConfigResolver {
    private ConfigResolver() {
    }

    /**
     * The given config, or a default one for a view made from a layout (no attributes are read).
     */
    public static ValsaFenConfig getConfig(Context context, ValsaFenConfig config, AttributeSet attrs) {
        return config != null ? config : new ValsaFenConfig.Builder().build();
    }
}
