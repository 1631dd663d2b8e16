/*
 * Builds the Irdeto form of DRMConfiguration with the Irdeto integration id and no integration
 * parameters. It carries five optional string fields (CRM id, account id, session id, content id
 * and ticket) that are stored unvalidated. The Builder collects them and the key systems, all
 * starting as null.
 */
package com.valsafen.android.api.source.drm.preintegration;

import androidx.annotation.Nullable;

import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

/**
 * Configuration for the Irdeto integration. Each field that is set becomes a query parameter of
 * the license URL.
 */
public class IrdetoConfiguration extends DRMConfiguration {

    private final String crmId;
    private final String accountId;
    private final String sessionId;
    private final String contentId;
    private final String ticket;

    public IrdetoConfiguration(@Nullable String crmId, @Nullable String accountId, @Nullable String sessionId,
                               @Nullable String contentId, @Nullable String ticket,
                               @Nullable KeySystemConfiguration widevine, @Nullable KeySystemConfiguration playready) {
        // The base class turns the null parameter map into an empty one.
        super(DRMIntegrationId.IRDETO.getIntegrationId(), widevine, playready, null);
        // Values are stored as given, with no trimming, encoding or checks, and fields not given
        // stay null.
        this.crmId = crmId;
        this.accountId = accountId;
        this.sessionId = sessionId;
        this.contentId = contentId;
        this.ticket = ticket;
    }

    @Nullable
    public String getCrmId() {
        return crmId;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    @Nullable
    public String getContentId() {
        return contentId;
    }

    @Nullable
    public String getTicket() {
        return ticket;
    }

    /**
     * A field that is never set stays null.
     */
    public static class Builder {
        private String crmId;
        private String accountId;
        private String sessionId;
        private String contentId;
        private String ticket;
        private KeySystemConfiguration widevine;
        private KeySystemConfiguration playready;

        /**
         * Setters can be called in any order and repeatedly; the last value set for a field is the
         * one build passes on.
         */
        public IrdetoConfiguration.Builder crmId(String crmId) {
            this.crmId = crmId;
            return this;
        }

        public IrdetoConfiguration.Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public IrdetoConfiguration.Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public IrdetoConfiguration.Builder contentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public IrdetoConfiguration.Builder ticket(String ticket) {
            this.ticket = ticket;
            return this;
        }

        public IrdetoConfiguration.Builder widevine(KeySystemConfiguration widevine) {
            this.widevine = widevine;
            return this;
        }

        public IrdetoConfiguration.Builder playready(KeySystemConfiguration playready) {
            this.playready = playready;
            return this;
        }

        /**
         * The argument order here must match the constructor's. Since all five are Strings,
         * swapping two of them would compile and silently mix the fields.
         */
        public IrdetoConfiguration build() {
            return new IrdetoConfiguration(crmId, accountId, sessionId, contentId, ticket, widevine, playready);
        }
    }
}
