/*
 * Keeps the list of ads integrations, one OMID adapter for the manager's whole lifetime, and an
 * error dispatcher set from outside. Source handling and teardown report their results through
 * callbacks.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.omid.OmidAdapter;
import com.valsafen.android.internal.player.ContentPlayerErrorDispatcher;
import com.valsafen.android.internal.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the player's ads integrations and the OMID adapter; ad errors go to the error dispatcher.
 */
public class AdsManager {
    private final List<AdsIntegration> integrations = new ArrayList<>();
    private final OmidAdapter omid = new OmidAdapter();
    /**
     * Null until setErrorDispatcher is called.
     */
    private ContentPlayerErrorDispatcher errorDispatcher;

    public OmidAdapter getOmid() {
        return omid;
    }

    public ContentPlayerErrorDispatcher getErrorDispatcher() {
        return errorDispatcher;
    }

    public void setErrorDispatcher(ContentPlayerErrorDispatcher errorDispatcher) {
        this.errorDispatcher = errorDispatcher;
    }

    /**
     * The list allows duplicates; removeIntegration drops only the first equal entry.
     */
    public void addIntegration(AdsIntegration integration) {
        integrations.add(integration);
    }

    public void removeIntegration(AdsIntegration integration) {
        integrations.remove(integration);
    }

    /**
     * Hands back the source the content player is to play; without ads it is the given one.
     */
    public void setSource(SourceDescription source, ResultCallback<SourceDescription> callback) {
        // The callback runs synchronously on the caller's thread and receives the same source
        // instance.
        callback.onResult(source);
    }

    public void destroy(ResultCallback<Void> callback) {
        // Integrations are cleared first; the callback then gets null as its result.
        integrations.clear();
        callback.onResult(null);
    }
}
