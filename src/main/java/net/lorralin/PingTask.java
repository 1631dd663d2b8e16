/*
 * Task that writes a ping with two int payloads and true as the third argument. If the write
 * fails, the connection is closed with PROTOCOL_ERROR as both error codes and the IOException as
 * the cause.
 */
package net.lorralin;

import java.io.IOException;

import runtime.UnitValue;
import util.functions.NullaryFunction;

public final class PingTask implements NullaryFunction {
    public final Connection connection;
    public final int payload1;
    public final int payload2;

    public PingTask(Connection connection, int payload1, int payload2) {
        this.connection = connection;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }

    @Override
    public final Object invoke() {
        try {
            connection.writer.ping(payload1, payload2, true);
        } catch (IOException e) {
            ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
            connection.close(errorCode, errorCode, e);
        }
        return UnitValue.INSTANCE;
    }
}
