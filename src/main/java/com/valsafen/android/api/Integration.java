/*
 * Player add-ons share this type; getType is their one-per-type key.
 */
package com.valsafen.android.api;

/**
 * A feature added to the player through {@link com.valsafen.android.api.player.Player#addIntegration}.
 * The player holds at most one integration of each type.
 */
public interface Integration {
    IntegrationType getType();
}
