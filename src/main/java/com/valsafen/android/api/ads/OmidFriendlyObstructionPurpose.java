/*
 * Categories an obstruction declares; OTHER covers anything the rest miss.
 */
package com.valsafen.android.api.ads;

/**
 * Why a view over the ad is a friendly obstruction for OMID measurement.
 */
public enum OmidFriendlyObstructionPurpose {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER,
}
