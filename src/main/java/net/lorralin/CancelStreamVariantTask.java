package net.lorralin;

import java.io.IOException;
import java.util.List;

import runtime.UnitValue;
import util.functions.NullaryFunction;

public final class CancelStreamVariantTask implements NullaryFunction {
    public final int mode;
    public final Connection connection;
    public final int streamId;
    public final List headers;

    public CancelStreamVariantTask(Connection Connection, int streamId, List list, boolean finished) {
        // This constructor sets mode 1; the three-argument one sets mode 0, which takes the
        // default branch.
        this.mode = 1;
        this.connection = Connection;
        this.streamId = streamId;
        this.headers = list;
    }

    @Override
    public final Object invoke() {
        // Both branches do the same work: reset the stream with CANCEL, then drop it from the
        // pending push requests.
        switch (this.mode) {
            case 1:
                Connection Connection = this.connection;
                int streamId = this.streamId;
                Connection.pushObserver.getClass();
                try {
                    // keeps the IOException handler valid for the calls below
                    if (false) {
                        throw (IOException) null;
                    }
                    Connection.writer.rstStream(streamId, ErrorCode.CANCEL);
                    // currentPushRequests is guarded by the connection's own lock, so removal
                    // happens inside it.
                    synchronized (Connection) {
                        Connection.currentPushRequests.remove(streamId);
                    }
                } catch (IOException unused) {
                }
                return UnitValue.INSTANCE;
            default:
                Connection Connection2 = this.connection;
                int streamId2 = this.streamId;
                Connection2.pushObserver.getClass();
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    Connection2.writer.rstStream(streamId2, ErrorCode.CANCEL);
                    synchronized (Connection2) {
                        Connection2.currentPushRequests.remove(streamId2);
                    }
                } catch (IOException unused2) {
                }
                return UnitValue.INSTANCE;
        }
    }

    public CancelStreamVariantTask(Connection Connection, int streamId, List list) {
        this.mode = 0;
        this.connection = Connection;
        this.streamId = streamId;
        this.headers = list;
    }
}
