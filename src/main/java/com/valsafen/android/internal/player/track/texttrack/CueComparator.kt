/*
 * Wraps a cue event comparator under its own type by delegating every comparison.
 */
package com.valsafen.android.internal.player.track.texttrack

import java.util.Comparator

internal class CueComparator(comparator: Comparator<CueEvent>) : Comparator<CueEvent> by comparator
