/*
 * Builds main thread helpers, each wrapping a new Handler on the main looper.
 */
package com.valsafen.android.internal.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Helpers for running work on a given thread.
 */
public class ThreadUtils {
    public static MainThreadUtil createMainThreadUtil() {
        return new MainThreadUtil(new Handler(Looper.getMainLooper()));
    }

    public static class MainThreadUtil {
        private final Handler handler;

        MainThreadUtil(Handler handler) {
            this.handler = handler;
        }

        /**
         * Runs the task now when called on the handler's thread, else posts it there.
         */
        public void runOrPost(Runnable task) {
            // Runs inline only on the handler's own looper thread; on any other thread, including
            // one without a looper, the task is queued and runs later in posting order.
            if (handler.getLooper() == Looper.myLooper()) {
                task.run();
            } else {
                handler.post(task);
            }
        }
    }
}
