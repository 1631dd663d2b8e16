/*
 * Task that resets one stream with CANCEL on the connection's writer and then drops the stream id
 * from the connection's set of pending push requests. The constructor chosen sets mode, but both
 * switch branches do the same work. Any IOException from the write is swallowed, and the task
 * always returns the unit value.
 */
package net.lorralin;

import java.io.IOException;
import java.util.List;

import runtime.UnitValue;
import util.functions.NullaryFunction;

public final class CancelStreamVariantTask implements NullaryFunction {
    /**
     * 1 from the four-argument constructor, 0 from the three-argument one; the switch sends 0 to
     * its default branch.
     */
    public final int mode;
    public final Connection connection;
    public final int streamId;
    public final List headers;

    public CancelStreamVariantTask(Connection connection, int streamId, List list, boolean finished) {
        this.mode = 1;
        this.connection = connection;
        this.streamId = streamId;
        this.headers = list;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 1:
                // getClass() throws NullPointerException when pushObserver is null, before
                // anything is written.
                connection.pushObserver.getClass();
                try {
                    // If this write fails, the catch skips the removal below, so the id stays in
                    // currentPushRequests.
                    connection.writer.rstStream(streamId, ErrorCode.CANCEL);
                    // The pending-push set is changed while holding the connection's monitor.
                    synchronized (connection) {
                        connection.currentPushRequests.remove(streamId);
                    }
                } catch (IOException unused) {
                }
                return UnitValue.INSTANCE;
            default:
                connection.pushObserver.getClass();
                try {
                    connection.writer.rstStream(streamId, ErrorCode.CANCEL);
                    synchronized (connection) {
                        connection.currentPushRequests.remove(streamId);
                    }
                } catch (IOException unused) {
                }
                return UnitValue.INSTANCE;
        }
    }

    public CancelStreamVariantTask(Connection connection, int streamId, List list) {
        this.mode = 0;
        this.connection = connection;
        this.streamId = streamId;
        this.headers = list;
    }
}
