package com.valsafen.android.internal.cache.model.collection;

import androidx.media3.common.Player;

import com.valsafen.android.internal.cache.model.CacheRequestModel;
import com.valsafen.android.internal.util.Condition;

/**
 * One fixed session id is used in three ways: apply returns it, check filters requests by it, and
 * invoke passes it on.
 */
public final class AudioSessionIdHandler implements Condition, androidx.media3.common.util.ListenerSet.Event, com.google.common.base.Function {
    public final int sessionId;

    public AudioSessionIdHandler(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public Object apply(Object object) {
        // The argument must be an Integer; it is otherwise ignored.
        Integer ignored = (Integer) object;
        return this.sessionId;
    }

    @Override
    public boolean check(Object object) {
        return CacheRangeFilter.matchesSession(this.sessionId, (CacheRequestModel)object);
    }

    /**
     * The argument must be a Player.Listener, or the cast throws.
     */
    public void invoke(Object object) {
        ((Player.Listener)object).onAudioSessionIdChanged(this.sessionId);
    }
}
