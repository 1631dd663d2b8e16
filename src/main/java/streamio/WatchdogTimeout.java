/*
 * Keeps every entered instance in a static pending list under the class monitor. One daemon
 * thread, started by the first enter() that has a timeout, serves the list. That thread repeatedly
 * finds the earliest deadline, waits for it or for a new entry, then removes the expired instance
 * and calls timedOut() outside the lock. exit() infers a timeout from whether the instance is
 * still pending, so each enter() needs a matching exit() to take the instance back out.
 */
package streamio;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A deadline set by enter() and checked by one shared watchdog thread, which calls timedOut()
 * once it passes; exit() tells whether it did.
 */
public class WatchdogTimeout {
    // guarded by WatchdogTimeout.class
    private static final List<WatchdogTimeout> pending = new ArrayList<>();
    private static Thread watchdog;

    private long timeoutNanos;
    private long deadlineNanos;
    private boolean entered;

    /**
     * Sets how long each enter() may wait; 0 means no deadline.
     */
    public final WatchdogTimeout timeout(long duration, TimeUnit unit) {
        this.timeoutNanos = unit.toNanos(duration);
        return this;
    }

    public final void enter() {
        // A zero timeout skips registration, so entered stays false and exit() returns false.
        if (timeoutNanos == 0) {
            return;
        }
        synchronized (WatchdogTimeout.class) {
            deadlineNanos = System.nanoTime() + timeoutNanos;
            entered = true;
            pending.add(this);
            if (watchdog == null) {
                watchdog = new Thread(WatchdogTimeout::watch, "Watchdog");
                watchdog.setDaemon(true);
                watchdog.start();
            }
            // Wakes the watchdog so it rescans and sees a deadline earlier than the one it is
            // waiting for.
            WatchdogTimeout.class.notifyAll();
        }
    }

    /**
     * Returns true if the deadline passed since enter().
     */
    public final boolean exit() {
        synchronized (WatchdogTimeout.class) {
            if (!entered) {
                return false;
            }
            entered = false;
            // remove fails only when the watchdog has already taken the instance out, which means
            // the deadline passed.
            return !pending.remove(this);
        }
    }

    protected IOException newTimeoutException(IOException cause) {
        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    /**
     * Runs on the watchdog thread when the deadline passes.
     */
    protected void timedOut() {
    }

    private static void watch() {
        while (true) {
            WatchdogTimeout expired = null;
            synchronized (WatchdogTimeout.class) {
                try {
                    WatchdogTimeout next = null;
                    for (WatchdogTimeout t : pending) {
                        // Deadlines are compared by subtraction, so the order stays right even if
                        // nanoTime values wrap.
                        if (next == null || t.deadlineNanos - next.deadlineNanos < 0) {
                            next = t;
                        }
                    }
                    if (next == null) {
                        WatchdogTimeout.class.wait();
                    } else if (next.deadlineNanos - System.nanoTime() > 0) {
                        // After waking, the loop rescans, since the list may have changed in the
                        // meantime.
                        TimeUnit.NANOSECONDS.timedWait(WatchdogTimeout.class, next.deadlineNanos - System.nanoTime());
                    } else {
                        // The instance is removed before timedOut runs, so a concurrent exit()
                        // already reports the timeout.
                        pending.remove(next);
                        expired = next;
                    }
                } catch (InterruptedException ignored) {
                }
            }
            if (expired != null) {
                // Called without the class monitor, so a slow timedOut does not hold up enter()
                // and exit().
                expired.timedOut();
            }
        }
    }
}
