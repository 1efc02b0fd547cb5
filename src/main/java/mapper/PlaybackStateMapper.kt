package mapper

import de.zalriza.android.adc.timeline.TimelinePlayer
import de.zalriza.android.fundamentals.audioplayer.AudioPlayerEvents

/** The audio player's playback state as the timeline's player names it. */
fun AudioPlayerEvents.PlaybackState.asTimelinePlayerPlaybackState(): TimelinePlayer.PlaybackState =
    TimelinePlayer.PlaybackState.valueOf(name)
