package player

import android.content.Context
import android.content.Intent
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.services.MediaPlaybackService

/**
 * The app's voice message playback, which MediaPlaybackService runs: the main screen stops it when
 * the app exits.
 */
class AudioPlayerManager private constructor(private val context: Context) {

    /** Stops any playback and the playback service. */
    fun release() {
        context.startService(
            Intent(context, MediaPlaybackService::class.java).setAction("de.zalriza.android.branolia2.mediaplayback.action.STOP")
        )
        context.stopService(Intent(context, MediaPlaybackService::class.java))
    }

    companion object {
        @Volatile
        private var resumedCount = 0

        fun getInstance(context: Context): AudioPlayerManager = AudioPlayerManager(context.applicationContext)

        /** The app came to the front again; playback state is shown by the service's broadcasts. */
        fun onAppResumed() {
            resumedCount++
            Logger.debug("AudioPlayerManager", "app resumed ($resumedCount)")
        }
    }
}
