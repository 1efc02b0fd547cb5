/*
 * Turns timeline playback requests into intents for MediaPlaybackService. play resolves the
 * entry's path to a call record of the current TelbeVia and starts the service with that call,
 * while seekTo and pause send their own actions to the same service. The path of the last
 * successful play is kept in currentPath, so later seeks address that recording. The context is
 * held weakly, so every command is silently dropped once it is gone, and getIntentFilter lists the
 * broadcasts a caller can register for to follow playback.
 */
package de.zalriza.android.one.timeline

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.timeline.entry.TamEntry
import analytics.AnalyticsHelper
import de.zalriza.android.adc.timeline.TimelinePlayer
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.Toasts as ToastUtils
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.services.MediaPlaybackService
import de.zalriza.android.one.utils.TamUtils
import notification.CallNotifier
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MediaPlaybackController(
    private val contextRef: WeakReference<Context>,
    private val scope: CoroutineScope,
    private val legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
) : TimelinePlayer {

    companion object

    /**
     * Written only by play, after a matching call was found; seekTo attaches it to every seek
     * intent.
     */
    private var currentPath = ""

    override fun play(timelineEntry: TamEntry) {
        val context = contextRef.get() ?: return
        val path = timelineEntry.path
        // Without a current TelbeVia, play returns without a log or toast, unlike the not-found
        // case below.
        val telbeVia = telbeViaRepository.getCurrent() ?: return
        // Paths are compared lowercased with Locale.ROOT, so an entry path "/TAM/Rec1.wav" matches
        // a stored call path "/tam/rec1.wav"; calls with a null path never match, and the first
        // match wins.
        val call = legacyRepository.getCalls(telbeVia.label).orEmpty()
                   .firstOrNull { it.path?.lowercase(Locale.ROOT) == path.lowercase(Locale.ROOT) }
        if (call == null) {
            Logger
                .verbose(
                    "MediaPlaybackController",
                    "Call at $path not found for MacA ${telbeVia.label}",
                )
            ToastUtils.showMessage(context, R.string.branolia_mediaplayback_call_not_found)
            return
        }

        // Recorded before the service is started so that a seek issued right after play already
        // carries this path.
        currentPath = path
        Logger.debug("MediaPlaybackController", "Playback started")
        val intent = Intent(context, MediaPlaybackService::class.java)
        intent.action = "de.zalriza.android.branolia2.mediaplayback.action.PLAY"
        intent.putExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.PATH", path)
        intent.putExtra("de.zalriza.android.one.mediaplayback.extra.CALL", call)
        intent.putExtra(
            "de.zalriza.android.one.mediaplayback.extra.start.playback.from",
            "de.zalriza.android.one.mediaplayback.value.from.timeline",
        )
        // The play intent carries the path, the matched call and a marker naming the timeline as
        // the origin of playback.
        context.startService(intent)

        // Marking the message read runs in the supplied scope after the service was asked to play,
        // passing Dispatchers.IO to TamUtils.
        scope.launch { TamUtils.markMessageRead(telbeVia.label, call, Dispatchers.IO) }
    }

    override fun seekTo(positionToSeekInMs: Int) {
        Logger.debug("MediaPlaybackController", "TAM seek: $positionToSeekInMs")
        contextRef.get()?.let { context ->
            val seekIntent = Intent(context, MediaPlaybackService::class.java)
            seekIntent.action = "de.zalriza.android.branolia2.mediaplayback.action.SEEK"
            seekIntent.putExtra("de.zalriza.android.one.mediaplayback.extra.SEEK_MS", positionToSeekInMs)
            seekIntent.putExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.PATH", currentPath)
            context.startService(seekIntent)
        }
    }

    override fun pause() {
        Logger.debug("MediaPlaybackController", "TAM pause()")
        contextRef.get()?.let { context ->
            val stopIntent = Intent(context, MediaPlaybackService::class.java)
            stopIntent.action = "de.zalriza.android.branolia2.mediaplayback.action.PAUSE"
            context.startService(stopIntent)
            // Besides pausing, the call notification is cancelled and an analytics event logged,
            // but only while the context is still available.
            CallNotifier.cancel(context)
            AnalyticsHelper.logEvent("timeline_tam_playback_pause")
        }
    }

    /**
     * Returns a new filter with five broadcast actions (error, length, position, state and config
     * changes) for the caller to register a receiver with.
     */
    override fun getIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("de.zalriza.android.adc.timeline.mediaplayback.broadcast.ERROR")
        intentFilter.addAction("de.zalriza.android.adc.timeline.mediaplayback.broadcast.LENGTH_CHANGED")
        intentFilter.addAction("de.zalriza.android.adc.timeline.mediaplayback.broadcast.POSITION_CHANGED")
        intentFilter.addAction("de.zalriza.android.adc.timeline.mediaplayback.broadcast.STATE_CHANGED")
        intentFilter.addAction("de.zalriza.android.adc.timeline.mediaplayback.broadcast.CONFIG_CHANGE")
        return intentFilter
    }
}
