package com.valsafen.android.internal.abr;

import com.valsafen.android.internal.player.media3.Media3Player;

public abstract class TrackSelectionUpdater {

    /**
     * Sets the pending mutation count of {@code wrapperPlayer} to the count of {@code media3Player}
     * plus {@code mutationCount}, then updates the track selection of {@code media3Player}.
     */
    public static void applyPendingMutations(Media3Player media3Player, int mutationCount, Media3Player wrapperPlayer) {
        // If both arguments are the same player, this adds mutationCount to its own count. The sum
        // is read before updateTrackSelection runs.
        wrapperPlayer.pendingTrackSelectionMutations = media3Player.pendingTrackSelectionMutations + mutationCount;
        media3Player.updateTrackSelection();
    }

}
