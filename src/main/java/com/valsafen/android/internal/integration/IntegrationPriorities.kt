package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration
import java.util.Comparator

/**
 * Compares integrations by the priority of their type.
 */
class PriorityComparator<T> : Comparator<T> {
    /**
     * Both arguments must be Integration instances, otherwise the cast throws ClassCastException.
     * The smaller priority value sorts first.
     */
    override fun compare(left: T, right: T): Int {
        val leftIntegration = left as Integration
        val leftPriority = getPriority(
            leftIntegration.type
        )
        val rightIntegration = right as Integration
        val rightPriority = getPriority(
            rightIntegration.type
        )
        return compareValues(leftPriority, rightPriority)
    }
}
