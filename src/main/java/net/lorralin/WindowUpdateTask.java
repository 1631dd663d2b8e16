/*
 * Task that writes a window update of windowIncrement for streamId. If the write fails, the
 * connection is closed with PROTOCOL_ERROR as both codes and the IOException as the cause. The
 * task returns the unit value.
 */
package net.lorralin;

import java.io.IOException;

import runtime.UnitValue;
import util.functions.NullaryFunction;

public final class WindowUpdateTask implements NullaryFunction {
    public final Connection connection;
    public final int streamId;
    public final long windowIncrement;

    public WindowUpdateTask(Connection connection, int streamId, long windowIncrement) {
        this.connection = connection;
        this.streamId = streamId;
        this.windowIncrement = windowIncrement;
    }

    @Override
    public final Object invoke() {
        try {
            connection.writer.windowUpdate(streamId, windowIncrement);
        } catch (IOException e) {
            ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
            connection.close(errorCode, errorCode, e);
        }
        return UnitValue.INSTANCE;
    }
}
