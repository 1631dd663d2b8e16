/*
 * Player error event: the constructor always sets its type to ERROR, and the event carries the
 * ValsaFenError it was given.
 */
package com.valsafen.android.api.event.player;

import com.valsafen.android.api.error.ValsaFenError;
import com.valsafen.android.internal.event.EventImpl;

import java.util.Date;

public class ErrorEvent extends EventImpl {
    private final ValsaFenError errorObject;

    public ErrorEvent(Date date, ValsaFenError errorObject) {
        super(PlayerEventTypes.ERROR, date);
        this.errorObject = errorObject;
    }

    public ValsaFenError getErrorObject() {
        return errorObject;
    }
}
