/*
 * A started Android service that plays recorded call audio through a cached player and reports
 * progress to the rest of the app. Play, stop, seek and pause commands arrive as intent actions in
 * onStartCommand. The player calls back into this service, which re-sends position, duration and
 * state as local broadcasts and updates the call notification. While playing, the proximity sensor
 * decides whether a screen-off wake lock is held, and moving the phone away from the ear pauses
 * playback. Position, path, call and focus state are kept in fields that these paths share.
 */
package de.zalriza.android.one.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.IBinder
import android.os.PowerManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import analytics.AnalyticsHelper
import audio.AudioSourceProvider
import callback.AudioFocusCallback
import de.zalriza.android.adc.timeline.TimelinePlayer
import de.zalriza.android.fundamentals.audioplayer.AudioPlayerEvents
import de.zalriza.android.fundamentals.audioplayer.CachedAudioPlayer
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.telephony.Call
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.fundamentals.utils.AppUtils
import de.zalriza.android.one.utils.AudioFocusHelper
import mapper.asTimelinePlayerPlaybackState
import notification.CallNotifier
import java.lang.ref.WeakReference

/**
 * The service is started only, never bound, and stops itself through stopSelf in stopPlayback.
 */
class MediaPlaybackService : Service(), AudioFocusCallback, SensorEventListener, AudioPlayerEvents {

    private var playbackState: TimelinePlayer.PlaybackState = TimelinePlayer.PlaybackState.STOPPED
    private var audioFocusState =
        AudioFocusState.NO_FOCUS_NO_DUCK
    private lateinit var startPlaybackFrom: String
    private var sensorManager: SensorManager? = null
    private var proximitySensor: Sensor? = null
    /**
     * Last position reported by the player, in milliseconds; playFile seeks back to it when the
     * same path is played again.
     */
    private var playbackPosition: Int = 0
    private var powerManager: PowerManager? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var stopRequested: Boolean = false
    private var isNear: Boolean = false
    private var audioManager: AudioManager? = null
    /**
     * Path of the file last handed to the player; seek commands and the stop broadcasts depend on
     * it.
     */
    private var currentPath: String? = null
    private var tamPlayer: CachedAudioPlayer? = null
    private var audioFocusHelper: AudioFocusHelper? = null
    /**
     * Call whose date, time and device id the player needs; without all three, playFile starts
     * nothing.
     */
    private var call: Call? = null

    companion object {
        /**
         * Receivers register with this filter to get the length, position and state broadcasts
         * this service sends, plus an error action.
         */
        fun createBroadcastFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction("de.zalriza.android.adc.timeline.mediaplayback.broadcast.LENGTH_CHANGED")
            intentFilter.addAction("de.zalriza.android.adc.timeline.mediaplayback.broadcast.ERROR")
            intentFilter.addAction("de.zalriza.android.adc.timeline.mediaplayback.broadcast.POSITION_CHANGED")
            intentFilter.addAction("de.zalriza.android.adc.timeline.mediaplayback.broadcast.STATE_CHANGED")
            return intentFilter
        }
    }

    enum class AudioFocusState {
        NO_FOCUS_NO_DUCK, NO_FOCUS_CAN_DUCK, FOCUSED
    }

    override fun onBind(intent: Intent): IBinder? = null

    /**
     * START_NOT_STICKY means the system will not recreate the service with a null intent after
     * killing it; intents without an action and unknown actions are ignored.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (intent.action == null) {
            return Service.START_NOT_STICKY
        }
        val action = intent.action
        Logger.info("TAM", "MediaPlaybackService OnStartCommand: $action")
        action?.let {
            when (it) {
                "de.zalriza.android.branolia2.mediaplayback.action.PLAY" -> {
                    startPlayback(intent)
                }
                "de.zalriza.android.branolia2.mediaplayback.action.STOP" -> {
                    stopPlayback(true)
                }
                "de.zalriza.android.branolia2.mediaplayback.action.SEEK" -> {
                    seekPlayback(intent)
                }
                "de.zalriza.android.branolia2.mediaplayback.action.PAUSE" -> {
                    pause()
                }
            }
        }
        return Service.START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info("TAM", "onCreate()")

        // wakeLock stays null when the proximity screen-off level is unsupported, and the
        // wake-lock helpers then do nothing.
        playbackPosition = 0
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        proximitySensor =
            sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        audioFocusHelper = AudioFocusHelper(applicationContext, this)
        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = createWakeLock()
    }

    /**
     * Focus is given up first, then the player is stopped and released so a new one is built if
     * the service is recreated.
     */
    override fun onDestroy() {
        abandonFocus()
        tamPlayer?.apply {
            stop()
            release()
        }
        tamPlayer = null
        releaseWakeLock()
        unregisterProximityListener()
        CallNotifier.cancel(this)
    }

    override fun onFocusGained(canDuck: Boolean) {
        audioFocusState = if (canDuck) {
            AudioFocusState.NO_FOCUS_CAN_DUCK
        } else {
            AudioFocusState.NO_FOCUS_NO_DUCK
        }
    }

    override fun onFocusLost() {
        audioFocusState = AudioFocusState.FOCUSED
    }

    override fun onPositionChanged(position: Int, path: String) {
        playbackPosition = position
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
            Intent("de.zalriza.android.adc.timeline.mediaplayback.broadcast.POSITION_CHANGED")
                .putExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.POSITION", position)
                .putExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.PATH", path)
        )
    }

    /**
     * The mapped state is broadcast, and the notification is updated only when the repository has
     * a current item. On STOPPED the sensor listener and wake lock are dropped, so nothing keeps
     * the screen off after playback ends.
     */
    override fun onPlaybackStateChanged(state: AudioPlayerEvents.PlaybackState, path: String) {
        this.playbackState = state.asTimelinePlayerPlaybackState()
        Logger.debug("MediaPlaybackController", "TAM player: state==$playbackState")
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
            Intent("de.zalriza.android.adc.timeline.mediaplayback.broadcast.STATE_CHANGED")
                .putExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.STATE", playbackState)
                .putExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.PATH", path)
        )

        val repository = RepositoryProvider.getTelbeViaRepository()
        val telbeVia = repository.getCurrent()
        if (telbeVia != null) {
            CallNotifier.update(
                this,
                playbackState,
                call,
                path,
                telbeVia.name
            )
        }

        if (playbackState == TimelinePlayer.PlaybackState.STOPPED) {
            unregisterProximityListener()
            releaseWakeLock()
        }
    }

    override fun onDurationChanged(duration: Int, path: String) {
        Logger.debug("MediaPlaybackController", "TAM player: duration==$duration")
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
            Intent("de.zalriza.android.adc.timeline.mediaplayback.broadcast.LENGTH_CHANGED")
                .putExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.LENGTH", duration)
                .putExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.PATH", path)
        )
        // Integer division truncates, so a duration of 65500 ms is logged as 65 seconds.
        AnalyticsHelper.logEventWithParameter("tam_duration", "tam_length_in_seconds", (duration / 1000))
    }

    override fun onError(error: Exception) {
        Logger.error("TAM", "AudioPlayerEvents: onPlayerError ${error.message}", error)
        AnalyticsHelper.logEvent("tam_player_error")
        // A player error clears the audio cache, so the next play fetches the file again.
        CachedAudioPlayer.clearCache(applicationContext)
    }

    /**
     * Near turns the screen off through the wake lock, but only while a player exists. Going from
     * near to far pauses playback. Example: phone at the ear gives isNear true and the lock is
     * taken; moving it away gives false, playback pauses, and the listener is removed.
     */
    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_PROXIMITY) {
            if (stopRequested) {
                stopSelf()
            }
            val isNear = AppUtils.isProximityNear(event.values[0], proximitySensor!!)
            if (isNear && tamPlayer != null) {
                acquireWakeLock()
            } else {
                releaseWakeLock()
            }

            // unregisterProximityListener resets isNear to false, so after re-registering, the
            // first near reading counts as a change.
            if (this.isNear != isNear) {
                this.isNear = isNear
                if (!isNear) {
                    pausePlayback()
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    private fun registerProximityListener() {
        val sensorManager = this.sensorManager
        sensorManager?.let {
            val sensor = this.proximitySensor
            sensor?.let {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
            }
        }
    }

    private fun pause() {
        pausePlayback()
    }

    /**
     * Both extras are required; the IllegalArgumentException is not caught here and leaves
     * onStartCommand. A missing call extra leaves call null, and playFile then does not start
     * playback.
     */
    private fun startPlayback(intent: Intent) {
        val path =
            intent.getStringExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.PATH") ?: throw IllegalArgumentException("path to playback file is null")
        startPlaybackFrom = intent.getStringExtra("de.zalriza.android.one.mediaplayback.extra.start.playback.from")
            ?: throw IllegalArgumentException("EXTRA_START_TAM_PLAYBACK_FROM is null")
        if (tamPlayer?.isPlaying() == true) {
            tamPlayer?.stop()
        }
        call = intent.getParcelableExtra("de.zalriza.android.one.mediaplayback.extra.CALL")
        playFile(path)
    }

    /**
     * Seeks are applied only to the file now loaded and only for a SEEK_MS of zero or more; a
     * missing extra reads as -1 and is dropped.
     */
    private fun seekPlayback(intent: Intent) {
        val path = intent.getStringExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.PATH")
        if (currentPath != null && currentPath == path) {
            val position = intent.getIntExtra("de.zalriza.android.one.mediaplayback.extra.SEEK_MS", -1)
            if (position > -1) {
                seekTo(position)
            }
        }
    }

    /**
     * Tracking runs before the player seeks, because it compares against the position the player
     * still has.
     */
    private fun seekTo(position: Int) {
        trackSeek(position)
        tamPlayer?.seekTo(position)
    }

    /**
     * An equal target logs nothing; for example, a target of 8000 with the player at 5000 logs a
     * forward seek.
     */
    private fun trackSeek(position: Int) {
        tamPlayer?.let {
            val musicPosition = it.getPositionMs()
            if (position > musicPosition) {
                AnalyticsHelper.logEvent("timeline_tam_seek_forward")
            } else if (position < musicPosition) {
                AnalyticsHelper.logEvent("timeline_tam_seek_backward")
            }
        }
    }

    /**
     * The stop is reported through this service's own callbacks, so listeners get the same
     * broadcasts as from the player. Nothing is reported before any file has been played. The
     * service then stops itself, and onDestroy gives up the audio focus.
     */
    private fun stopPlayback(resetPosition: Boolean) {
        tamPlayer?.stop()
        if (resetPosition) {
            playbackPosition = 0
        }
        unregisterProximityListener()
        if (currentPath != null) {
            onPositionChanged(playbackPosition, currentPath!!)
            onPlaybackStateChanged(AudioPlayerEvents.PlaybackState.STOPPED, currentPath!!)
        }
        stopSelf()
    }

    private fun unregisterProximityListener() {
        isNear = false
        sensorManager?.unregisterListener(this)
    }

    private fun releaseWakeLock() {
        val wakeLockCopy = wakeLock
        wakeLockCopy?.let {
            if (it.isHeld) {
                it.release()
            }
        }
    }

    /**
     * Not reference counted, so one release undoes any number of acquires.
     */
    private fun createWakeLock(): PowerManager.WakeLock? {
        return if (powerManager!!.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            powerManager!!.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                "SampleApp:TAM"
            ).apply {
                setReferenceCounted(false)
            }
        } else {
            null
        }
    }

    /**
     * The timeout is the track length in milliseconds, or 600000 ms (ten minutes) without a
     * player, so the lock cannot stay held indefinitely.
     */
    private fun acquireWakeLock() {
        val wakeLockCopy = wakeLock
        wakeLockCopy?.let {
            if (!it.isHeld) {
                val duration = if (tamPlayer != null) tamPlayer!!.getDurationMs() else 600000
                wakeLock!!.acquire(duration.toLong())
            }
        }
    }

    /**
     * Removing the sensor listener stops proximity from re-acquiring the wake lock or pausing
     * again while paused.
     */
    private fun pausePlayback() {
        tamPlayer?.pause()
        unregisterProximityListener()
    }

    /**
     * Focus and player setup come first; every failure inside the try, including a missing player,
     * is logged rather than thrown.
     */
    private fun playFile(path: String) {
        requestFocus()
        initPlayer()
        try {
            if (tamPlayer == null) {
                throw IllegalStateException("can't play file $path. TamPlayer is null!")
            }
            registerProximityListener()
            // Only a different file rewinds; replaying the same path resumes from the last
            // reported position, e.g. from 5000 ms after a pause there.
            if (currentPath == null || currentPath != path) {
                playbackPosition = 0
            }

            // isNear holds the last sensor reading, and registering above does not change it, so
            // the current value decides the wake lock until the next event.
            if (isNear) {
                acquireWakeLock()
            } else {
                releaseWakeLock()
            }

            currentPath = path
            stopRequested = false

            if (call != null && call!!.dateTime != null && call!!.deviceId != null) {
                tamPlayer!!.startPlayback(currentPath!!, call!!.dateTime!!.time, call!!.deviceId!!)
                seekTo(playbackPosition)
                trackPlaybackSource()
            }

        } catch (e: Exception) {
            Logger.error("TAM", "Error when starting playback of $path", e)
        }
    }

    /**
     * Unknown sources log nothing. The remote/local event is skipped when the repository has no
     * current item.
     */
    private fun trackPlaybackSource() {
        when (startPlaybackFrom) {
            "de.zalriza.android.one.mediaplayback.value.from.notification" -> {
                AnalyticsHelper.logEvent("tam_playback_from_notification")
            }
            "de.zalriza.android.one.mediaplayback.value.from.timeline" -> {
                AnalyticsHelper.logEvent("tam_playback_from_timeline")
            }
        }

        val telbeViaRepository = RepositoryProvider.getTelbeViaRepository()
        val telbeVia = telbeViaRepository.getCurrent()
            ?: return

        if (RepositoryProvider.getConnectivityHandler()
                .isRemote(telbeVia.label)
        ) {
            AnalyticsHelper.logEvent("timeline_tam_playback_remote")
        } else {
            AnalyticsHelper.logEvent("timeline_tam_playback_local")
        }
    }

    /**
     * One player is built lazily and reused across plays, with this service as its event listener.
     */
    private fun initPlayer() {
        if (tamPlayer == null) {
            val context = applicationContext
            tamPlayer = CachedAudioPlayer(
                context,
                this,
                AudioSourceProvider(
                    WeakReference<Context>(applicationContext)
                ),
                false
            )
        }
    }

    /**
     * The && chain short-circuits: the helper is asked only when the state is not FOCUSED, and
     * only a true result sets FOCUSED. The result is not used by playFile.
     */
    private fun requestFocus(): Boolean =
        audioFocusState != AudioFocusState.FOCUSED && audioFocusHelper != null && audioFocusHelper!!.requestFocus().apply {
            if (this) { audioFocusState = AudioFocusState.FOCUSED }
        }

    /**
     * The state is reset only if focus was marked held and the helper reports success.
     */
    private fun abandonFocus() {
        if (audioFocusState == AudioFocusState.FOCUSED && audioFocusHelper != null && audioFocusHelper!!.abandonFocus()) {
            audioFocusState = AudioFocusState.NO_FOCUS_NO_DUCK
        }
    }
}
