/*
 * Task that discards byteCount bytes from the buffer, resets the stream with CANCEL and removes
 * its id from the connection's pending push requests. An IOException from the skip or from the
 * write stops the task silently, which skips the steps after it. The task returns the unit value.
 */
package net.lorralin;

import java.io.IOException;

import runtime.UnitValue;
import streamio.DataBuffer;
import util.functions.NullaryFunction;

public final class StreamCancelTask implements NullaryFunction {
    public final Connection connection;
    public final int streamId;
    public final DataBuffer buffer;
    public final int byteCount;

    public StreamCancelTask(Connection connection, int streamId, DataBuffer buffer, int byteCount, boolean finished) {
        this.connection = connection;
        this.streamId = streamId;
        this.buffer = buffer;
        this.byteCount = byteCount;
    }

    @Override
    public final Object invoke() {
        try {
            // Throws NullPointerException here if pushObserver is null.
            connection.pushObserver.getClass();
            // Skips byteCount bytes from the buffer before the reset is written.
            buffer.skip(byteCount);
            connection.writer.rstStream(streamId, ErrorCode.CANCEL);
            synchronized (connection) {
                // Removal happens under the connection's monitor, and only after a successful
                // write.
                connection.currentPushRequests.remove(streamId);
            }
        } catch (IOException unused) {
        }
        return UnitValue.INSTANCE;
    }
}
