/*
 * Immutable error value: a message and an optional underlying Throwable, both stored as given and
 * possibly null.
 */
package com.valsafen.android.api.error;

/**
 * An error the player reports through an ErrorEvent.
 */
public class ValsaFenError {
    private final String message;
    private final Throwable cause;

    public ValsaFenError(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }
}
