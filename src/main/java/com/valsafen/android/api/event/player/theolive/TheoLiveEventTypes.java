package com.valsafen.android.api.event.player.theolive;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.EventTypeImpl;

/**
 * Event types for THEOlive playback. Each one is keyed by its lowercase name string.
 */
public class TheoLiveEventTypes {

    /**
     * Dispatched when the player intends to fall back to HLS or DASH playback.
     */
    public static final EventType<IntentToFallbackEvent> INTENTTOFALLBACK = new EventTypeImpl<>("intenttofallback");

    /**
     * Dispatched when the player starts loading the distribution descriptor.
     */
    public static final EventType<DistributionLoadStartEvent> DISTRIBUTIONLOADSTART = new EventTypeImpl<>("distributionloadstart");

    /**
     * Dispatched when the player detects that the distribution is offline.
     */
    public static final EventType<DistributionOfflineEvent> DISTRIBUTIONOFFLINE = new EventTypeImpl<>("distributionoffline");

    /**
     * Dispatched when the player has loaded an endpoint from the distribution descriptor and is ready to perform the playback setup.
     */
    public static final EventType<EndpointLoadedEvent> ENDPOINTLOADED = new EventTypeImpl<>("endpointloaded");

    /**
     * Plain string names of the events. Each one must match the name given to EventTypeImpl for
     * the constant of the same name above, since both refer to the same event.
     */
    public static class Identifiers {
        public static final String INTENTTOFALLBACK = "intenttofallback";
        public static final String DISTRIBUTIONLOADSTART = "distributionloadstart";
        public static final String DISTRIBUTIONOFFLINE = "distributionoffline";
        public static final String ENDPOINTLOADED = "endpointloaded";
        public static final String ENTERBADNETWORKMODE = "enterbadnetworkmode";
        public static final String EXITBADNETWORKMODE = "exitbadnetworkmode";
    }
}
