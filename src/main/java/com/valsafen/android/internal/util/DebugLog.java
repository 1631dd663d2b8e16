/*
 * Static wrappers that pass tag, priority and message straight to android.util.Log; isTagEnabled
 * reports whether the tag logs at DEBUG level.
 */
package com.valsafen.android.internal.util;

import android.util.Log;

/**
 * The library's logging entry points, on top of android.util.Log.
 */
public class DebugLog {
    public static boolean isTagEnabled(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static void dispatchLog(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }
}
