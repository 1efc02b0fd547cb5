/*
 * Plays the message of a Call passed in the launching intent and shows a waiting dialog over a
 * transparent window. The activity closes once playback reports PLAYING. onCreate registers a
 * local-broadcast receiver and requests a state refresh. onStart sends the PLAY command to
 * MediaPlaybackService and, on an IO coroutine, marks the message read for the current box. The
 * inner receiver reacts only while a call is set and the broadcast carries a path. Cancelling the
 * dialog or destroying the activity unregisters the receiver.
 */
package de.zalriza.android.one.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.zalriza.android.adc.timeline.TimelinePlayer
import de.zalriza.android.one.R
import de.zalriza.android.one.commondata.models.telephony.Call
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.services.MediaPlaybackService
import de.zalriza.android.one.utils.TamUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class TamFromNotificationActivity : Activity() {
    private var mediaStateReceiver: BroadcastReceiver? = null
    private var currentCall: Call? = null
    /**
     * Last position from a POSITION_CHANGED broadcast.
     */
    private var playbackPosition = 0
    private var dialog: AlertDialog? = null

    /**
     * A SupervisorJob keeps one failing launch from cancelling the scope for later launches.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    private val repository: BoxRepository = RepositoryProvider.getBoxStateRepository()
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository()

    /**
     * Unregistering first keeps the receiver registered only once. Registering before the
     * FORCE_UPDATE request means a reply is not missed. mediaStateReceiver must already be set, as
     * onCreate does.
     */
    private fun refreshPlaybackState() {
        applicationContext.apply {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaStateReceiver!!)
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(mediaStateReceiver!!, MediaPlaybackService.createBroadcastFilter())

            // The request goes through the context's own sendBroadcast, addressed to the service
            // class, not through LocalBroadcastManager.
            sendBroadcast(
                Intent("de.zalriza.android.adc.timeline.mediaplayback.broadcast.FORCE_UPDATE").setClass(
                    this,
                    MediaPlaybackService::class.java
                )
            )
        }
    }

    private fun startPlayback(call: Call) {
        val intent = Intent(applicationContext, MediaPlaybackService::class.java).apply {
            action = "de.zalriza.android.branolia2.mediaplayback.action.PLAY"
            putExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.PATH", call.path)
            putExtra("de.zalriza.android.one.mediaplayback.extra.CALL", call)
            putExtra(
                "de.zalriza.android.one.mediaplayback.extra.start.playback.from",
                "de.zalriza.android.one.mediaplayback.value.from.notification"
            )
        }
        startService(intent)

        // Runs in parallel with the service start and uses macA of the current TelbeVia box as the
        // box identifier.
        scope.launch {
            val box = telbeViaRepository.getCurrent()!!
            val boxIdentifier = box.macA
            TamUtils.markMessageRead(boxIdentifier, call, Dispatchers.IO)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // -1 marks that no position has arrived yet, since a POSITION_CHANGED broadcast without
        // the extra stores 0.
        playbackPosition = -1
        // A transparent background lets only the dialog show over the previous screen.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mediaStateReceiver = MediaStateReceiver()

        refreshPlaybackState()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaStateReceiver!!)
        // Dismissing the dialog keeps its window from outliving the activity.
        dialog?.dismiss()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // onStart runs on every return to the foreground, but playback starts and the message is
        // marked read only once, while the first waiting dialog stays open.
        if (dialog != null) return
        // Without a "call" extra, no playback starts and no dialog appears.
        currentCall = intent.getParcelableExtra("call")
        currentCall?.let { call ->
            startPlayback(call)

            dialog = AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(R.layout.dialog_waiting)
                .setOnCancelListener {
                    LocalBroadcastManager.getInstance(applicationContext)
                        .unregisterReceiver(mediaStateReceiver!!)
                    finish()
                }
                .create()
            dialog?.show()
        }
    }

    private inner class MediaStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("de.zalriza.android.adc.timeline.mediaplayback.broadcast.CONFIG_CHANGE" == action) {
                // After CONFIG_CHANGE the receiver unregisters itself, so later PLAYING states no
                // longer close the activity.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                return
            }

            // Only the presence of the path extra is checked, not whether it matches
            // currentCall.path.
            if (intent.getStringExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.PATH") != null && currentCall != null) {
                if ("de.zalriza.android.adc.timeline.mediaplayback.broadcast.STATE_CHANGED" == action) {
                    // Close the waiting dialog as soon as playback has started
                    if ((intent.getSerializableExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.STATE") as TimelinePlayer.PlaybackState?) == TimelinePlayer.PlaybackState.PLAYING) {
                        dialog?.dismiss()
                        finish()
                    }
                } else if ("de.zalriza.android.adc.timeline.mediaplayback.broadcast.POSITION_CHANGED" == action) {
                    // For example, an extra of 1500 stores 1500, and a missing extra stores 0.
                    playbackPosition = intent.getIntExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.POSITION", 0)
                }
            }
        }
    }
}
