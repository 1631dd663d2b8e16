package com.valsafen.android.api.cast;

/**
 * The player's casting side. The cast integration that drives it is added as an Integration.
 */
public interface Cast {
}
