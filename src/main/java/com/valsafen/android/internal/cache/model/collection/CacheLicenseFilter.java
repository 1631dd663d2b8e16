/*
 * Predicates that select CacheLicenseModel records by licence id or by one covered key id, both by
 * exact string equality.
 */
package com.valsafen.android.internal.cache.model.collection;

import com.valsafen.android.internal.cache.model.CacheLicenseModel;

import java.util.Arrays;

public final class CacheLicenseFilter {
    private CacheLicenseFilter() {
    }

    public static boolean matchesLicense(String id, CacheLicenseModel license) {
        return id.equals(license.id);
    }

    /**
     * One of the key ids the licence covers.
     */
    public static boolean matchesLicenseAny(String keyId, CacheLicenseModel license) {
        // An empty keyIds array covers no key id, so it never matches.
        return Arrays.asList(license.keyIds).contains(keyId);
    }
}
