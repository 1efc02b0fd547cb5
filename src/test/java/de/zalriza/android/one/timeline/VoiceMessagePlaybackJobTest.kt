package de.zalriza.android.one.timeline

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.services.MediaPlaybackService
import de.zalriza.android.one.repository.RepositoryProvider
import host.StandInBox
import java.io.File
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * A voice message played from the timeline tab, from the app's start on the box stand-in: "Play"
 * on the answering machine's entry starts the playback service, which plays the recording it
 * loads from the box (two seconds long), and the entry shows its length.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process.
@Config(instrumentedPackages = ["timeline.voicemail.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VoiceMessagePlaybackJobTest {

    private lateinit var box: BoxStandInProcess
    private val driver = AppDriver(System.getProperty("run.out")?.let(::File))
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun startBox() {
        AndroidKeyStoreStandIn.install()
        box = StandInBox.start()
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
    }

    @After
    fun stopBox() {
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
    }

    @Test
    fun playOnTheVoiceMessagePlaysTheBoxsRecording() {
        StandInBox.storeAsCurrentBox(context, box)
        driver.launch()
        // the app finds the box in its home network before the tab loads the box's lists
        StandInBox.waitFor(60) { driver.settle(); RepositoryProvider.getConnectivityHandler().getBoxConnectionState2(StandInBox.MAC).isLocal() }
        driver.step("tab=timeline")
        // the entry's row (the filter's "Voice messages" is a row too)
        StandInBox.waitFor(60) { driver.settle(); driver.screenText.lines().contains("Voice message") }
        listOf("click=Voice message", "wait=1000", "click=Play").forEach(driver::step)

        // the phone runs the service the app started, as a device does
        val started = generateSequence { shadowOf(context as Application).nextStartedService }
            .first { it.component?.className == MediaPlaybackService::class.java.name }
        Robolectric.buildService(MediaPlaybackService::class.java, started).create().startCommand(0, 1)

        // the player reports the recording's length while it plays it: the box's two seconds
        StandInBox.waitFor(30) { driver.settle(); driver.screenText.contains("00:02") }
        assertTrue(driver.screenText, driver.screenText.contains("Play"))
    }
}
