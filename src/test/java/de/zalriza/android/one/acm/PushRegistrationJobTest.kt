package de.zalriza.android.one.acm

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.acm2.AcmRegistry
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import boxstandin.PushRelay
import host.StandInBox
import java.io.File
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * Registration for push messages from the app's first start: after the login the app registers its
 * instance at the push relay (stand-in, the preference acm_relay_url), takes the relay's answer as
 * a push message, activates the instance and registers itself at the box as its push receiver.
 * The start command's steps: the relay runs beside the box and the messaging library hands over its
 * messages (run.AppDriver.startPush); the host runs the services the app starts, as the system does.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the push registry and repositories live as long as the process.
@Config(instrumentedPackages = ["acm.registration.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushRegistrationJobTest {

    private lateinit var box: BoxStandInProcess
    private lateinit var relay: PushRelay
    private val driver = AppDriver(System.getProperty("run.out")?.let(::File))
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun startBox() {
        AndroidKeyStoreStandIn.install()
        box = StandInBox.start()
        relay = driver.startPush(box)
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
    }

    @After
    fun stopBox() {
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        relay.close()
        box.close()
    }

    @Test
    fun theAppRegistersForPushAtTheRelayAndTheBox() {
        driver.launch()
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000", "click=TelbeVia 7590", "wait=2000",
            "type=password_field:${box.password}", "click=Log in", "wait=8000").forEach(driver::step)

        StandInBox.waitFor(60) { driver.settle(); AcmRegistry.isRegistered(context) && !AcmRegistry.setupInProgress.get() }

        assertTrue(relay.isActive(driver.pushToken!!))
        // the box keeps the app as its push receiver: a box event is sent to it
        assertEquals(1, box.push(44, """{"t":"2026-12-15T08:00:00Z","d":{}}""").size)
    }
}
