/*
 * A yes or no test on a single object, passed as Object.
 */
package com.valsafen.android.internal.util;

/**
 * A test on one object, such as a cache record.
 */
public interface Condition {
    boolean check(Object object);
}
