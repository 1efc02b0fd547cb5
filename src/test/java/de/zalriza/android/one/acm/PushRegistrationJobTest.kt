package de.zalriza.android.one.acm

import android.content.Context
import android.os.Bundle
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.acm2.AcmRegistry
import app.relay.RelayApiBuilder
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import boxstandin.PushRelay
import com.google.firebase.messaging.PushServiceStandIn
import com.google.firebase.messaging.RemoteMessage
import de.zalriza.android.acm.services.MessagingService
import host.StandInBox
import java.io.File
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * Registration for push messages from the app's first start: after the login the app registers its
 * instance at the push relay (stand-in, the preference acm_relay_url), takes the relay's answer as
 * a push message, activates the instance and registers itself at the box as its push receiver.
 * The host runs the services the app starts, as the system does.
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
        relay = PushRelay.start()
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
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(RelayApiBuilder.PREF_RELAY_URL, relay.url).commit()
        val token = PushServiceStandIn.issueToken(context)
        driver.launch()
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000", "click=TelbeVia 7590", "wait=2000",
            "type=password_field:${box.password}", "click=Log in", "wait=8000").forEach(driver::step)

        // the driver runs the push services the app starts (as the system does); the relay's push messages are handed over
        val messaging = Robolectric.buildService(MessagingService::class.java).create().get()
        StandInBox.waitFor(60) {
            driver.settle()
            generateSequence { relay.nextPush() }.forEach { data ->
                messaging.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }))
            }
            AcmRegistry.isRegistered(context) && !AcmRegistry.setupInProgress.get()
        }

        assertTrue(relay.isActive(token))
        // the box keeps the app as its push receiver: a box event is sent to it
        assertEquals(1, box.push(44, """{"t":"2026-12-15T08:00:00Z","d":{}}""").size)
    }
}
