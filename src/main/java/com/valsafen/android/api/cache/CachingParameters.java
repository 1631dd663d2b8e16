package com.valsafen.android.api.cache;

/**
 * The parameters a source is cached with. A cached item keeps the instance it was stored with.
 */
public class CachingParameters {
}
