package net.lorralin;

import java.io.IOException;

import runtime.UnitValue;
import streamio.DataBuffer;
import util.functions.NullaryFunction;

/**
 * Queued task that drains a stream's buffered data, resets the stream with CANCEL and drops it
 * from the pending push requests.
 */
public final class StreamCancelTask implements NullaryFunction {
    public final Connection connection;
    public final int streamId;
    public final DataBuffer stream;
    public final int errorCode;

    public StreamCancelTask(Connection Connection, int streamId, DataBuffer stream, int errorCode, boolean finished) {
        this.connection = Connection;
        this.streamId = streamId;
        this.stream = stream;
        this.errorCode = errorCode;
    }

    @Override
    public final Object invoke() {
        Connection Connection = this.connection;
        int streamId = this.streamId;
        DataBuffer stream = this.stream;
        int errorCode = this.errorCode;
        try {
            // keeps the IOException handler valid for the calls below
            if (false) {
                throw (IOException) null;
            }
            Connection.pushObserver.getClass();
            // Skips errorCode bytes from the buffer before the reset is written.
            stream.skip(errorCode);
            Connection.writer.rstStream(streamId, ErrorCode.CANCEL);
            // currentPushRequests is guarded by the connection's own lock.
            synchronized (Connection) {
                Connection.currentPushRequests.remove(streamId);
            }
        } catch (IOException unused) {
        }
        return UnitValue.INSTANCE;
    }
}
