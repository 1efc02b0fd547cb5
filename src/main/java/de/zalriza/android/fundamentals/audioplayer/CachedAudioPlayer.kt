/*
 * Plays audio with ExoPlayer, streaming each file from the given FileLoader through the shared
 * disk cache when that cache exists. The constructor builds a player with a single MediaCodec
 * audio renderer and routes player callbacks to the events object through a PlayerEventListener.
 * startPlayback builds a fresh media source with createMediaSource2, then prepares and plays it.
 * The remaining methods pass straight through to the player, and release must come last because
 * the player cannot be used after it.
 */
package de.zalriza.android.fundamentals.audioplayer

import com.google.android.exoplayer2.extractor.wav.WavExtractor
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import com.google.android.exoplayer2.Renderer as G0_2
import com.google.android.exoplayer2.RenderersFactory as J0_2
import com.google.android.exoplayer2.MediaItem as g0
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer
import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSource
import de.zalriza.android.fundamentals.utils.Toasts
import res.AppStringIds
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.C

/**
 * A class to play audio files that are loaded by a [FileLoader] and cached on the device, using exoplayer.
 */
open class CachedAudioPlayer(
    private val context: Context,
    events: AudioPlayerEvents,
    private val fileLoader: FileLoader,
    enableLogging: Boolean
) {

    private val player: ExoPlayer
    private var audioManager: AudioManager

    init {
        // The renderers factory callback uses only the handler and the audio listener and ignores
        // the video, text and metadata outputs, so the player has no other renderers.
        player = ExoPlayer.Builder(
            context,
            J0_2({ handler, _, audioListener, _, _ ->
                buildRenderers(handler, audioListener)
            })
        )
            .setLoadControl(createLoadControl())
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(
                    context, ExtractorsFactory { createExtractors() }
                )
            )
            .build()

        player.addListener(PlayerEventListener(events))
        if (enableLogging) {
            player.addAnalyticsListener(PlayerEventLogger("CachedAudioPlayer"))
        }

        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private fun buildRenderers(
        handler: Handler, audioListener: AudioRendererEventListener
    ): Array<G0_2> {
        return arrayOf(
            MediaCodecAudioRenderer(
                context,
                MediaCodecSelector.DEFAULT, handler, audioListener
            )
        )
    }

    private fun createExtractors(): Array<Extractor> {
        return arrayOf(WavExtractor())
    }

    /**
     * Buffers between 10 and 20 seconds of media and needs only 1 second buffered to start or to
     * resume after a rebuffer. Time thresholds win over byte size, and the allocator hands out 64
     * KiB segments.
     */
    private fun createLoadControl(): DefaultLoadControl {
        val allocator = DefaultAllocator(true, 65536)
        val loadControlBuilder = DefaultLoadControl.Builder()
        val loadControl =
            loadControlBuilder.setAllocator(allocator).setTargetBufferBytes(-1).setBufferDurationsMs(10000, 20000, 1000, 1000)
                .setPrioritizeTimeOverSizeThresholds(true).build()

        return loadControl
    }

    /**
     * Chains the data sources from the inside out: the FileLoader-backed source, then a cache
     * source when the shared cache exists, then DefaultDataSource, and finally a progressive media
     * source for the item's URI. Without a cache, data streams from the loader uncached.
     */
    open fun createMediaSource2(
        mediaPath: String,
        callTimestamp: Long,
        boxId: String
    ): MediaSource {
        val uri = fileLoader.resolveUri(mediaPath)

        val mediaItem = g0.Builder()
            .setUri(uri).build()

        var upstreamDataSource
                : DataSource.Factory =
            ExoPlayerDataSource.ExoPlayerDataSourceFactory(fileLoader)

        val cache = CacheFactory.get(context).getCache()
        if (cache != null) {
            // Keys combine the box, the media path and callTimestamp, so the same path requested
            // with another timestamp gets its own cache entry. clearBoxCache later finds all
            // entries of a box by their prefix.
            val cacheDataSourceFactory =
                com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory().setUpstreamDataSourceFactory(upstreamDataSource)
                    .setCacheKeyFactory(BoxCacheKeyFactory(boxId, callTimestamp)).setCache(cache)
            // Wraps the library factory so that flag 2 is cleared on every request opened through
            // the cache.
            upstreamDataSource =
                CacheDataSource.CacheDataSourceFactory(cacheDataSourceFactory)
        }

        // DefaultDataSource serves local schemes such as file or content itself and sends the rest
        // to upstreamDataSource.
        val httpSourceFactory: DefaultDataSource.Factory =
            DefaultDataSource.Factory(context, upstreamDataSource)

        return ProgressiveMediaSource.Factory(httpSourceFactory).createMediaSource(mediaItem)
    }

    fun getPositionMs(): Int {
        return player.getCurrentPosition().toInt()
    }

    /**
     * Before the duration is known, the player reports C.TIME_UNSET, which is returned as 0.
     */
    fun getDurationMs(): Int {
        val durationMs = player.getDuration()
        return if (durationMs == C.TIME_UNSET) 0 else durationMs.toInt()
    }

    open fun isPlaying(): Boolean {
        return player.isPlaying()
    }

    open fun pause() {
        player.pause()
    }

    /**
     * Downloads and plays the media with the given relative path, unless the player is already playing.
     *
     * @param callTimestamp the timestamp of the call.
     * Used together with [boxId] and the path of the media to build the cache key of the downloaded file.
     */
    open fun startPlayback(mediaPath: String, callTimestamp: Long, boxId: String) {
        // A call while already playing is ignored, even for another path. A muted music stream
        // only triggers a toast, and playback still starts.
        if (!player.isPlaying()) {
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                Toasts.showLongToast(context, AppStringIds.message_not_played_sound_off)
            }
            // The source must be set before prepare and play, and each call replaces the previous
            // media.
            player.setMediaSource(createMediaSource2(mediaPath, callTimestamp, boxId))
            player.prepare()
            player.play()
        }
    }

    open fun release() {
        player.release()
    }

    open fun seekTo(positionToSeekInMs: Int) {
        player.seekTo(positionToSeekInMs.toLong())
    }

    open fun stop() {
        player.stop()
    }

    companion object CacheHelper {
        fun clearCache(context: Context) {
            CacheFactory.get(context).removeAllKeys()
        }

        fun clearBoxCache(context: Context, boxId: String) {
            CacheFactory.get(context).removeBoxEntries(boxId)
        }
    }

}
