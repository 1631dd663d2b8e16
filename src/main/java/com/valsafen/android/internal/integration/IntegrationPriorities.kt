package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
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

/**
 * Integrations of a type with a smaller value come first, and so nearer the top of the chain.
 */
fun getPriority(type: IntegrationType): Int = when (type) {
    IntegrationType.CAST -> 0
    IntegrationType.GOOGLE_IMA -> 1
    IntegrationType.GOOGLE_DAI -> 2
    IntegrationType.AWS_MEDIATAILOR -> 3
    IntegrationType.THEO_ADS -> 4
    IntegrationType.THEO_LIVE -> 5
    IntegrationType.MILLICAST -> 6
    IntegrationType.DVR -> 7
    IntegrationType.MEDIA3 -> 8
    IntegrationType.ANALYTICS -> 9
}

val compareIntegrationByPriority: Comparator<Integration> = PriorityComparator()
