package de.zalriza.android.adc.timeline

import android.content.IntentFilter
import app.timeline.entry.TamEntry

/**
 * Player for TamEntry items; PlaybackState names its possible states.
 */
interface TimelinePlayer {

    fun getIntentFilter(): IntentFilter

    fun play(timelineEntry: TamEntry)

    /**
     * The target position is given in milliseconds.
     */
    fun seekTo(positionToSeekInMs: Int)

    fun pause()

    /**
     * represents the current state of playback of this player.
     */
    enum class PlaybackState {
        PLAYING,
        STOPPED,
        PAUSED,
        BUFFERING
    }

}
