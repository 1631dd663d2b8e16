package net.lorralin;

import java.io.IOException;

import runtime.UnitValue;
import util.functions.NullaryFunction;

/**
 * Queued task that writes a window update granting windowIncrement more bytes on streamId.
 */
public final class WindowUpdateTask implements NullaryFunction {
    public final Connection connection;
    public final int streamId;
    public final long windowIncrement;

    public WindowUpdateTask(Connection Connection, int streamId, long windowIncrement) {
        this.connection = Connection;
        this.streamId = streamId;
        this.windowIncrement = windowIncrement;
    }

    @Override
    public final Object invoke() {
        Connection Connection = this.connection;
        int streamId = this.streamId;
        long windowIncrement = this.windowIncrement;
        try {
            Connection.writer.windowUpdate(streamId, windowIncrement);
        } catch (IOException e) {
            ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
            Connection.close(errorCode, errorCode, e);
        }
        return UnitValue.INSTANCE;
    }
}
