package com.valsafen.android.internal.ads

import com.valsafen.android.api.Integration

/**
 * An integration that inserts ads; the player hands it to its AdsManager.
 */
interface AdsIntegration : Integration
