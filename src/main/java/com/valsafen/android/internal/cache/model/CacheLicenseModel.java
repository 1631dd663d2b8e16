/*
 * Immutable fields only, though keyIds is the caller's array as passed;
 * CacheLicenseFilter.matchesLicenseAny searches it for one key id.
 */
package com.valsafen.android.internal.cache.model;

/**
 * A stored licence: its id and the key ids it covers.
 */
public final class CacheLicenseModel {
    public final String id;
    public final String[] keyIds;

    public CacheLicenseModel(String id, String[] keyIds) {
        this.id = id;
        this.keyIds = keyIds;
    }
}
