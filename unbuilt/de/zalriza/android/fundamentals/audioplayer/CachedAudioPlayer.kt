package de.zalriza.android.fundamentals.audioplayer

import G4.b_2
import M4.C_2
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import com.google.android.exoplayer2.G0_2
import com.google.android.exoplayer2.J0_2
import com.google.android.exoplayer2.g0
import com.google.android.exoplayer2.j_2
import com.google.android.exoplayer2.n_2
import de.zalriza.android.fundamentals.utils.Toasts
import res.AppStringIds
import v4.p_2

/**
 * A class to play audio files that are loaded by a [FileLoader] and cached on the device, using exoplayer.
 */
open class CachedAudioPlayer(
    private val context: Context,
    events: AudioPlayerEvents,
    private val fileLoader: FileLoader,
    enableLogging: Boolean
) {

    private val player: n_2
    private var audioManager: AudioManager

    /**
     * The player is built once per instance and kept until [release]. Every later call goes to
     * this same player.
     */
    init {
        player = n_2.b_2(
            context,
            J0_2({ handler, _, audioListener, _, _ ->
                buildRenderers(handler, audioListener)
            })
        )
            .h(createLoadControl())
            .i(
                M4.f_2(
                    context, p_2 { createExtractors() }
                )
            )
            .g()

        // The listener is attached before any playback starts, so the first state change already
        // reaches [events].
        player.t(PlayerEventListener(events))
        if (enableLogging) {
            player.q(PlayerEventLogger("CachedAudioPlayer"))
        }

        // Used only in [startPlayback], to show a hint when the music stream is muted.
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Returns a single renderer from the audio package. The handler and listener are the ones
     * handed in by the renderer factory lambda.
     */
    private fun buildRenderers(
        handler: Handler, audioListener: com.google.android.exoplayer2.audio.e_2
    ): Array<G0_2> {
        return arrayOf(
            com.google.android.exoplayer2.audio.k_2(
                context,
                com.google.android.exoplayer2.mediacodec.k_2.a, handler, audioListener
            )
        )
    }

    /**
     * A one-element array, so this is the only extractor the player is given.
     */
    private fun createExtractors(): Array<v4.k_2> {
        return arrayOf(b_2())
    }

    private fun createLoadControl(): j_2 {
        val allocator = Q4.l_2(true, 65536)
        val loadControlBuilder = j_2.a_2()
        val loadControl =
            loadControlBuilder.b(allocator).e(-1).c(10000, 20000, 1000, 1000)
                .d(true).a()

        return loadControl
    }

    open fun createMediaSource2(
        mediaPath: String,
        callTimestamp: Long,
        boxId: String
    ): M4.p_2 {
        // The same [fileLoader] resolves the URI here and later streams the bytes, so both must
        // accept the same [mediaPath].
        val uri = fileLoader.resolveUri(mediaPath)

        val mediaItem = g0.c_2()
            .c(uri).a()

        var upstreamDataSource
                : com.google.android.exoplayer2.upstream.a_2.a_3 =
            ExoPlayerDataSource.ExoPlayerDataSourceFactory(fileLoader)

        // The cache is null only if its creation failed. Playback then reads straight from the
        // loader every time.
        val cache = CacheFactory.get(context).getCache()
        if (cache != null) {
            // Keys combine [boxId], path and [callTimestamp], so the same path from another box or
            // another call is cached separately.
            val cacheDataSourceFactory =
                com.google.android.exoplayer2.upstream.cache.a_2.c_2().f(upstreamDataSource)
                    .d(BoxCacheKeyFactory(boxId, callTimestamp)).c(cache)
            // Each opened request then goes through [CacheDataSource] before it reaches the cache.
            upstreamDataSource =
                CacheDataSource.CacheDataSourceFactory(cacheDataSourceFactory)
        }

        val httpSourceFactory: com.google.android.exoplayer2.upstream.b_2.a_2 =
            com.google.android.exoplayer2.upstream.b_2.a_2(context, upstreamDataSource)

        return C_2.b_2(httpSourceFactory).b(mediaItem)
    }

    fun getPositionMs(): Int {
        return player.y().toInt()
    }

    fun getDurationMs(): Int {
        return player.getDuration().toInt()
    }

    open fun isPlaying(): Boolean {
        return player.v()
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
        // A call while playing is ignored, and the new path is not queued.
        if (!player.v()) {
            // A volume of 0 only shows a hint. Playback still starts.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                Toasts.showLongToast(context, AppStringIds.message_not_played_sound_off)
            }
            // A new media source is built on every start, so each start gets a fresh data source
            // chain.
            player.r(createMediaSource2(mediaPath, callTimestamp, boxId))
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

    /**
     * Both helpers act on the shared [CacheFactory] instance, so they affect every player.
     */
    companion object CacheHelper {
        fun clearCache(context: Context) {
            CacheFactory.get(context).removeAllKeys()
        }

        fun clearBoxCache(context: Context, boxId: String) {
            CacheFactory.get(context).removeBoxEntries(boxId)
        }
    }

}
