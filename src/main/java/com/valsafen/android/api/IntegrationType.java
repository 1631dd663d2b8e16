/*
 * Closed set of keys under which the player stores integrations.
 */
package com.valsafen.android.api;

public enum IntegrationType {
    GOOGLE_IMA,
    GOOGLE_DAI,
    ANALYTICS,
    AWS_MEDIATAILOR,
    THEO_ADS,
    MEDIA3,
    MILLICAST,
    THEO_LIVE,
    DVR,
    CAST
}
