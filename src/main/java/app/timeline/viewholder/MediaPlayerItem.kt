package app.timeline.viewholder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.SeekBar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.timeline.entry.TamEntry
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.TimelinePlayer as IMediaPlaybackControl
import de.zalriza.android.adc.timeline.PlayerField
import de.zalriza.android.adc.timeline.R
import java.util.concurrent.TimeUnit

/**
 * This class fills the timeline view for entries with an audio file
 * that can be played back.
 */
class MediaPlayerItem(
    model: TamEntry,
    eventHub: EventHub,
    adapterPosition: Int,
    private val playerControl: IMediaPlaybackControl?
) : CopyableTimelineItem<TamEntry>(model, eventHub, adapterPosition) {

    private val playbackReceiver: BroadcastReceiver = PlaybackReceiver()
    private var filePath: String = model.path
    private var playbackState = IMediaPlaybackControl.PlaybackState.STOPPED
    /**
     * -1 marks "unknown" until a broadcast supplies a value. The getters turn negatives into 0 or
     * "--:--".
     */
    private var duration = -1
    private var position = -1
    private var positionLabel = "--:--"
    private var durationLabel = "--:--"
    /**
     * The item is enabled only when a partner number is present.
     */
    private var isEnabled = model.partnerNumber.isNotEmpty()
    /**
     * Without a recording path the content layout id is 0 instead of the player layout.
     */
    private var layoutId = if (model.path.isNotEmpty()) R.layout.timeline_tam_player else 0
    /**
     * isIconVisible depends on this, so the icon shows only for calls longer than zero minutes.
     */
    private var hasDuration = model.callDurationInMinutes > 0

    override fun onItemClick(view: View) {
        postRejectEvent()
    }

    override fun getPrimaryText(context: Context): String {
        // A null or blank port name (the answering machine's name) falls back to ownNumber.
        val name = if (model.portName.isNullOrBlank()) model.ownNumber else model.portName
        return context.getString(R.string.timeline_tam_message_from, name)
    }

    override val contentLayoutId: Int
        get() = layoutId

    /**
     * Get the current playback position as label (fallback: "--:--").
     *
     * @return the current playback position as label (fallback: "--:--").
     */
    fun getPositionLabel(): String {
        return if (position < 0) "--:--" else formatProgress(position.toLong())
    }

    /**
     * Get the current playback position.
     *
     * @return the current playback position.
     */
    fun getPosition(): Int {
        return position
    }

    /**
     * Get the track duration (fallback: 0).
     *
     * @return the track duration (fallback: 0).
     */
    fun getDuration(): Int {
        return if (duration < 0) 0 else duration
    }

    /**
     * Get the current playback position no greater than the duration.
     *
     * @return the current playback position no greater than the duration.
     */
    fun getClampedPosition(): Int {
        // This keeps the seek bar inside 0..duration. Example: position 95000, duration 90000
        // gives 90000. Position -1 gives 0.
        return if (position < 0) 0 else Math.min(position, getDuration())
    }

    /**
     * Get the playback state.
     *
     * @return the playback state.
     */
    fun getPlaybackState(): IMediaPlaybackControl.PlaybackState {
        return playbackState
    }

    /**
     * Set the playback duration label.
     *
     * @param durationLabel the duration label.
     */
    fun setDurationLabel(durationLabel: String) {
        this.durationLabel = durationLabel
    }

    /**
     * Get the track duration (fallback: "--:--").
     *
     * @return the track duration (fallback: "--:--").
     */
    fun getDurationLabel(): String {
        return if (duration < 0) "--:--" else formatProgress(duration.toLong())
    }

    /**
     * Set the position.
     *
     * @param position the position.
     */
    fun setPosition(position: Int) {
        // The label and the clamped position derive from position, so all three fields are
        // notified.
        this.position = position
        this.notifyPropertyChanged(PlayerField.POSITION)
        this.notifyPropertyChanged(PlayerField.POSITION_LABEL)
        this.notifyPropertyChanged(PlayerField.CLAMPED_POSITION)
    }

    override fun isIconVisible(): Boolean {
        return hasDuration
    }

    /**
     * Get a listener for pause clicks.
     *
     * @return a listener for pause clicks.
     */
    val pauseClickListener: View.OnClickListener
        get() {
            // The item is captured so the companion helper acts on this exact item.
            val clickedBinding = this
            return View.OnClickListener { view: View ->
                pausePlayback(clickedBinding, view)
            }
        }

    /**
     * Get a listener for play clicks.
     *
     * @return a listener for play clicks.
     */
    val playClickListener: View.OnClickListener
        get() {
            val clickedBinding = this
            return View.OnClickListener { view: View ->
                startPlayback(clickedBinding, view)
            }
        }

    /**
     * Set the playback state.
     *
     * @param playbackState the playback state.
     */
    fun setPlaybackState(playbackState: IMediaPlaybackControl.PlaybackState) {
        this.playbackState = playbackState
        this.notifyPropertyChanged(PlayerField.PLAYBACK_STATE)
    }

    /**
     * Set the track duration.
     *
     * @param duration the track duration.
     */
    fun setDuration(duration: Int) {
        // The label and MAX_POSITION derive from duration, so all three fields are notified.
        this.duration = duration
        this.notifyPropertyChanged(PlayerField.DURATION)
        this.notifyPropertyChanged(PlayerField.DURATION_LABEL)
        this.notifyPropertyChanged(PlayerField.MAX_POSITION)
    }

    override fun getIconInfo(context: Context): ItemIconConfig {
        val iconSettings = ItemIconConfig()
        iconSettings.iconRes = R.drawable.ic_timeline_tam
        return iconSettings
    }

    override fun getActionLabel(context: Context): String {
        return context.getString(R.string.timeline_tam_action)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // The layout may lack a seek bar, so listeners are attached only when it is found.
        val seekbar = view.findViewById<SeekBar>(R.id.timeline_seek_bar)
        if (seekbar != null) {
            seekbar.setOnSeekBarChangeListener(seekBarListener)
        }
        if (seekbar != null) {
            seekbar.setOnTouchListener(onTouchListener)
        }
    }

    override fun getDurationText(context: Context): String {
        if (model.callDurationInMinutes <= 1) {
            return context.getString(R.string.timeline_tam_duration_short)
        }
        return context.getString(R.string.timeline_tam_duration_minutes, model.callDurationInMinutes)
    }

    override fun getStatusText(context: Context): String {
        return context.getString(R.string.timeline_tam_status)
    }

    override fun isEnabled(): Boolean {
        return isEnabled
    }

    /**
     * Listener for updates for the progress bar.
     *
     * @return listener for updates for the progress bar.
     */
    private val seekBarListener: SeekBar.OnSeekBarChangeListener
        get() = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    position = progress
                    notifyPropertyChanged(PlayerField.POSITION_LABEL)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // The seek is applied only when the finger lifts. The position is stored first, and
            // with no player control only that local position changes.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                setPosition(seekBar.progress)
                if (playerControl != null) {
                    playerControl.seekTo(position)
                }
            }
        }

    /**
     * On touch listener that keeps the list from intercepting touch events.
     *
     * @return an on touch listener.
     */
    private val onTouchListener: View.OnTouchListener
        get() = View.OnTouchListener { view, event ->
            view.parent.requestDisallowInterceptTouchEvent(true) // keep the list from intercepting the touch
            // A view with a touch listener should call performClick so click and accessibility
            // handling still run. Returning false lets the SeekBar handle the drag.
            view.performClick()
            // Return false to allow default behavior -> seeking
            // if user starts to drag.
            false
        }

    /**
     * Format a playback progress in milliseconds to a readable time
     * mm:ss label.
     *
     * @param progress the progress in milliseconds.
     *
     * @return the readable form as time.
     */
    private fun formatProgress(progress: Long): String {
        // Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". There is no
        // hour field, so 100 minutes or more print three minute digits.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(progress)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(progress) - TimeUnit.MINUTES.toSeconds(
            minutes
        )
        var label = ""
        if (minutes < 10) {
            label += "0"
        }
        label += minutes
        label += ":"
        if (seconds < 10) {
            label += "0"
        }
        label += seconds
        return label
    }

    private fun handlePlaybackUpdate(playbackState: IMediaPlaybackControl.PlaybackState, intent: Intent) {
        // A broadcast without a path extra is ignored.
        val path = intent.getStringExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.PATH") ?: return

        // A state change for another file stops this item and resets its position, so only the
        // playing file's item shows progress.
        if (path == filePath) {
            setPlaybackState(playbackState)
        } else {
            setPlaybackState(IMediaPlaybackControl.PlaybackState.STOPPED)
            setPosition(0)
        }
    }

    /**
     * Register a broadcast receiver for playback updates.
     *
     * @param context  The context.
     * @param onIntent The intent filter.
     */
    private fun registerReceiver(context: Context, onIntent: IntentFilter) {
        // Unregistering first keeps repeated play clicks from registering the receiver twice.
        // Afterwards a FORCE_UPDATE broadcast is sent.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(playbackReceiver)
        LocalBroadcastManager.getInstance(context).registerReceiver(playbackReceiver, onIntent)
        val intent = Intent("de.zalriza.android.adc.timeline.mediaplayback.broadcast.FORCE_UPDATE")
        context.sendBroadcast(intent)
    }

    private inner class PlaybackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // CONFIG_CHANGE is handled before the path check, so the receiver detaches even when
            // no path extra is present.
            when (intent.action) {
                "de.zalriza.android.adc.timeline.mediaplayback.broadcast.CONFIG_CHANGE" -> {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                    return
                }
            }

            val path = intent.getStringExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.PATH") ?: return

            when (intent.action) {
                "de.zalriza.android.adc.timeline.mediaplayback.broadcast.POSITION_CHANGED" -> {
                    // Position and length updates apply only to this item's file, and a missing
                    // extra reads as 0. STATE_CHANGED goes through handlePlaybackUpdate for any
                    // path.
                    if (path == filePath) {
                        val position = intent.getIntExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.POSITION", 0)
                        setPosition(position)
                    }
                }
                "de.zalriza.android.adc.timeline.mediaplayback.broadcast.LENGTH_CHANGED" -> {
                    if (path == filePath) {
                        val duration = intent.getIntExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.LENGTH", 0)
                        setDuration(duration)
                    }
                }
                "de.zalriza.android.adc.timeline.mediaplayback.broadcast.STATE_CHANGED" -> {
                    val playbackState =
                        intent.getSerializableExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.STATE") as IMediaPlaybackControl.PlaybackState
                    handlePlaybackUpdate(playbackState, intent)
                }
                "de.zalriza.android.adc.timeline.mediaplayback.broadcast.ERROR" -> {
                }
            }
        }
    }

    companion object {
        /**
         * Start playback.
         *
         * @param mediaPlayerItem the media player item.
         * @param view The click view.
         */
        private fun startPlayback(mediaPlayerItem: MediaPlayerItem, view: View) {
            // Without a player control, play and pause do nothing.
            if (mediaPlayerItem.playerControl != null) {
                mediaPlayerItem.registerReceiver(
                    view.context, mediaPlayerItem.playerControl.getIntentFilter()
                )
                // Playback starts and then seeks to the stored position, so it continues from
                // where the seek bar was left.
                mediaPlayerItem.playerControl.play(mediaPlayerItem.model)
                mediaPlayerItem.playerControl.seekTo(mediaPlayerItem.position)
            }
        }

        /**
         * Pause the playback of the current track.
         *
         * @param mediaPlayerItem The currently clicked binding.
         * @param view            The click view.
         */
        private fun pausePlayback(mediaPlayerItem: MediaPlayerItem, view: View) {
            if (mediaPlayerItem.playerControl != null) {
                mediaPlayerItem.playerControl.pause()
            }
        }
    }
}
