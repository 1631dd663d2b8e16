/*
 * Submits a NullaryFunction to a TaskQueue's executor as a one-shot delayed task that first names
 * the worker thread. Once the queue has been shut down, the submission is dropped without error.
 */
package tasks;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import util.functions.NullaryFunction;

public abstract class TaskScheduling {
    /**
     * Runs block once on queue after delayNanos. The mask marks defaulted arguments: bit 1 is
     * delayNanos (default 0); bit 2 stood for a flag this form no longer takes.
     */
    public static void schedule(TaskQueue queue, String name, long delayNanos, NullaryFunction block, int mask) {
        // With the 2 bit of mask set, the passed delay is ignored and the task runs as soon as the
        // thread is free.
        if ((mask & 2) != 0) {
            delayNanos = 0L;
        }
        try {
            queue.executor.schedule(() -> {
                // The queue has one thread, so this name stays until the next task renames it.
                Thread.currentThread().setName(name);
                block.invoke();
            }, delayNanos, TimeUnit.NANOSECONDS);
        } catch (RejectedExecutionException shutDown) {
            // the queue was shut down with its connection
        }
    }
}
