package de.zalriza.android.one.timeline

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.zalriza.android.one.services.MediaPlaybackService
import host.StandInBox
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * A voice message played from the timeline tab, from the app's start on the box stand-in: "Play"
 * on the answering machine's entry starts the playback service, which plays the recording it
 * loads from the box and reports its length (two seconds) to the entry; the box marks the message read.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process.
@Config(instrumentedPackages = ["timeline.voicemail.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VoiceMessagePlaybackJobTest {

    @get:Rule
    val app = TimelineApp()
    private val driver = app.driver

    @Test
    fun playOnTheVoiceMessagePlaysTheBoxsRecording() {
        // the entry's row (the filter's "Voice messages" is a row too)
        app.openTab("Voice message", "Play")
        // what the service tells the entry's row. The host plays the two seconds at once, and on
        // their end the main screen renews the tab (rows that did not start the playback), so the
        // length is read as the service reports it, not from a frame.
        val lengths = mutableListOf<Int>()
        LocalBroadcastManager.getInstance(app.context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action!!.endsWith("LENGTH_CHANGED")) lengths += intent.getIntExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.LENGTH", -1)
            }
        }, MediaPlaybackService.createBroadcastFilter())

        // the phone (the driver) runs the service the app starts, as a device does
        driver.step("click=Play")
        // the player's clock runs on the host's
        StandInBox.waitFor(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); lengths.isNotEmpty() }
        assertEquals(2000, lengths.first())
        // the box's answering machine has the message marked read (its message list says so)
        val sid = StandInBox.client(app.box).boxConfigApi.createUrlSid().sid
        StandInBox.waitFor(10) { URL("http://${app.box.address}:49000/tamlist.xml?sid=$sid&tam=0").readText().contains("<New>0</New>") }
    }
}

/** The same playback, then its notification's stop. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["timeline.voicemailstop.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VoiceMessageStopJobTest {

    @get:Rule
    val app = TimelineApp()
    private val driver = app.driver

    @Test
    fun stopAfterPlayingGivesUpTheAudioFocus() {
        app.openTab("Voice message", "Play")
        driver.step("click=Play")
        val audio = shadowOf(app.context.getSystemService(AudioManager::class.java))
        StandInBox.waitFor(60) { driver.settle(); audio.lastAudioFocusRequest != null }
        // the stop of the playback's notification
        app.context.startService(Intent(app.context, MediaPlaybackService::class.java)
            .setAction("de.zalriza.android.branolia2.mediaplayback.action.STOP"))
        driver.step("wait=1000")
        assertNotNull("the focus is given up", audio.lastAbandonedAudioFocusListener)
    }
}
