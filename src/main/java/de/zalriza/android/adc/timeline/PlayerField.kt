package de.zalriza.android.adc.timeline

/**
 * The observable fields of a voice message's player that change while it plays.
 */
object PlayerField {
    const val POSITION = BR.position
    const val POSITION_LABEL = BR.positionLabel
    const val CLAMPED_POSITION = BR.clampedPosition
    const val PLAYBACK_STATE = BR.playbackState
    const val DURATION = BR.duration
    const val DURATION_LABEL = BR.durationLabel
    const val MAX_POSITION = BR.maxPosition
}
