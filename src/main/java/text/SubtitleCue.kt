/*
 * Lets code refer to Media3's text Cue class as SubtitleCue.
 */
package text

typealias SubtitleCue = androidx.media3.common.text.Cue
