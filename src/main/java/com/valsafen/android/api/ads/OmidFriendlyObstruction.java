/*
 * Immutable value object pairing a view with the reason it may cover an ad, for OMID viewability
 * measurement.
 */
package com.valsafen.android.api.ads;

import android.view.View;

/**
 * A view over the player that OMID measurement does not count as hiding the ad.
 */
public class OmidFriendlyObstruction {

    private final View view;
    private final OmidFriendlyObstructionPurpose purpose;
    private final String detailedReason;

    /**
     * Stores the arguments as given without checks; a null view, purpose or reason is accepted
     * here.
     */
    public OmidFriendlyObstruction(View view, OmidFriendlyObstructionPurpose purpose, String detailedReason) {
        this.view = view;
        this.purpose = purpose;
        this.detailedReason = detailedReason;
    }

    public View getView() {
        return view;
    }

    public OmidFriendlyObstructionPurpose getPurpose() {
        return purpose;
    }

    public String getDetailedReason() {
        return detailedReason;
    }
}
