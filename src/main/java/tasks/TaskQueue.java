/*
 * Wraps a single-thread scheduled executor so that tasks handed to one queue never overlap;
 * TaskScheduling reaches the package-visible executor field directly to submit delayed work.
 */
package tasks;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs its tasks one at a time, in order, on a single background thread.
 */
public final class TaskQueue {
    final ScheduledExecutorService executor;

    public TaskQueue(String name) {
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            // A daemon thread doesn't keep the process alive after the other threads end.
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Drops the pending tasks and stops the thread.
     */
    public void shutdown() {
        executor.shutdownNow();
    }
}
