/*
 * Watchdog attached to one stream. When its timer fires, it cancels the stream and, unless an
 * earlier ping is still unanswered, counts a new ping, sets a pong deadline and schedules a ping
 * task on the connection's writer queue. Counters are read and updated under the connection's
 * monitor, so two timeouts firing together schedule at most one ping until a pong arrives.
 */
package net.lorralin;

import java.io.IOException;
import java.net.SocketTimeoutException;

import streamio.WatchdogTimeout;
import tasks.TaskScheduling;

public final class PingTimeoutWatchdog extends WatchdogTimeout {
    public final Stream stream;

    public PingTimeoutWatchdog(Stream stream) {
        this.stream = stream;
    }

    @Override
    public final IOException newTimeoutException(IOException cause) {
        return new SocketTimeoutException("timeout");
    }

    @Override
    public final void timedOut() {
        stream.closeLater(ErrorCode.CANCEL);
        Connection connection = stream.connection;
        synchronized (connection) {
            long pongsReceived = connection.pongsReceived;
            long pingsSent = connection.pingsSent;
            // an earlier ping is still unanswered
            if (pongsReceived < pingsSent) {
                return;
            }
            connection.pingsSent = pingsSent + 1;
            // 1000000000 ns is one second from now.
            connection.pongDeadlineNanos = System.nanoTime() + 1000000000;
        }
        // Scheduled with zero delay, after the lock is released.
        TaskScheduling.schedule(connection.writerQueue, connection.connectionName + " ping", 0L, new com.valsafen.android.internal.cache.media3.DegradedPingTask(connection, 20), 6);
    }

    public final void throwIfTimedOut() {
        try {
            // When exit() returns true, a SocketTimeoutException is thrown. Any throwable raised
            // here, including that one, is rethrown unchanged by sneakyThrow.
            if (exit()) {
                throw newTimeoutException(null);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; this throw only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
