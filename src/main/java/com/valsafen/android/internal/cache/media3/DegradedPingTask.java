/*
 * Wraps one deferred action as a no-argument function; the kind chosen at construction selects the
 * action, which is applied to the stored source. Only one kind is handled, and any other throws
 * IllegalArgumentException when invoked, not when constructed.
 */
package com.valsafen.android.internal.cache.media3;

import java.io.IOException;

import net.lorralin.Connection;
import net.lorralin.ErrorCode;
import runtime.UnitValue;
import util.functions.NullaryFunction;

public final class DegradedPingTask implements NullaryFunction {
    public final int kind;
    public final Object source;

    public DegradedPingTask(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // kind 20 writes the ping of a connection's read-timeout watchdog.
        switch (this.kind) {
            case 20: {
                Connection connection = (Connection) this.source;
                try {
                    // An I/O failure while writing closes the connection with PROTOCOL_ERROR as
                    // both error codes and the exception as the cause. The task still returns
                    // normally.
                    connection.writer.ping(Connection.DEGRADED_PING, 0, false);
                } catch (IOException e) {
                    ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
                    connection.close(errorCode, errorCode, e);
                }
                return UnitValue.INSTANCE;
            }
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}
