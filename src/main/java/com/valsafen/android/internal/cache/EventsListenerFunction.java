/*
 * When invoked, wraps the given EventsListener in an events object. Kind 0 yields
 * CacheWriter.Events, and any other kind yields CacheState.Events.
 */
package com.valsafen.android.internal.cache;

public final class EventsListenerFunction implements util.functions.UnaryFunction {
    public final int kind;

    public EventsListenerFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            default: {
                return CacheState.Events.create((SourceCacher.EventsListener) object);
            }
            // Case 0 has no body and leaves the switch, so it reaches the CacheWriter return
            // below.
            case 0: 
        }
        return CacheWriter.Events.create((SourceCacher.EventsListener)object);
    }
}
