package de.zalriza.android.one.acm

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import com.google.firebase.messaging.RemoteMessage
import de.zalriza.android.acm.model.RelayResponse
import de.zalriza.android.acm.services.MessagingConfiguratorService
import de.zalriza.android.acm.services.MessagingService
import host.StandInBox
import java.io.File
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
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
 * A push message from the box, from the app's first start on the box stand-in (login): once the app is the box's
 * push receiver (the relay's answer handed to its configurator), a box message that the box sends
 * reaches the app's MessagingService as the messaging library hands it, and shows as a
 * notification titled with the box's name.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process.
@Config(instrumentedPackages = ["acm.push.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushMessageJobTest {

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
    fun theBoxsMessageShowsAsNotification() {
        // a first start: the box is found and the user logs in to it
        driver.launch()
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000").forEach(driver::step)
        listOf("click=TelbeVia 7590", "wait=2000", "type=password_field:${box.password}", "click=Log in", "wait=8000")
            .forEach(driver::step)

        // the relay's answer to the app's registration: the app registers itself as the box's push receiver
        MessagingConfiguratorService.startConfigureCommand(context, RelayResponse("app-token", "relay-address-1", "relay-password"))
        val configure = generateSequence { shadowOf(context as Application).nextStartedService }
            .last { it.component?.className == MessagingConfiguratorService::class.java.name }
        Robolectric.buildService(MessagingConfiguratorService::class.java, configure).create().startCommand(0, 1)

        // the box raises a box message while the timeline tab shows: it sends it to each push receiver it knows
        driver.step("tab=timeline")
        var pushes = emptyList<Map<String, String>>()
        StandInBox.waitFor {
            pushes = box.push(300, """{"t":"2026-12-15T08:00:00Z","d":{"msg_id":7,"prio":1,"msg":"Your box restarted.","url":""}}""")
            pushes.isNotEmpty()
        }
        val messaging = Robolectric.buildService(MessagingService::class.java).create().get()
        pushes.forEach { data -> messaging.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (key, value) -> putString(key, value) } })) }

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        StandInBox.waitFor { driver.settle(); notifications.allNotifications.any { it.extras.getCharSequence("android.text")?.contains("Your box restarted.") == true } }
        val shown = notifications.allNotifications.single { it.extras.getCharSequence("android.text")?.contains("Your box restarted.") == true }
        assertEquals("TelbeVia 7590", shown.extras.getCharSequence("android.title").toString())
    }
}
