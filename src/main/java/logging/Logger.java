/*
 * Static forwarder to Android's debug log; the private constructor prevents instances.
 */
package logging;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
