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
import notification.NotificationChannelType
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The box's push messages of a missed call (event 42), a new voice message (event 43) and a smart-home
 * alert (event 500, a smart-home device's battery is low), from the app's first start on the box
 * stand-in (login, the app the box's push receiver): each, handed to the app's MessagingService as
 * the messaging library hands it, shows in a notification and as an entry of the shown timeline tab.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process.
@Config(instrumentedPackages = ["acm.pushevents.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushEventsJobTest {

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
    fun aMissedCallAVoiceMessageAndASmartHomeAlertShowNotificationsAndEntries() {
        driver.launch()
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000", "click=TelbeVia 7590", "wait=2000",
            "type=password_field:${box.password}", "click=Log in", "wait=8000").forEach(driver::step)
        MessagingConfiguratorService.startConfigureCommand(context, RelayResponse("app-token", "relay-address-1", "relay-password"))
        val configure = generateSequence { shadowOf(context as Application).nextStartedService }
            .last { it.component?.className == MessagingConfiguratorService::class.java.name }
        Robolectric.buildService(MessagingConfiguratorService::class.java, configure).create().startCommand(0, 1)
        driver.step("tab=timeline")

        val missedCall = """{"t":"2026-12-15T08:00:00Z","d":{"id":11,"calling":"0176111222","called":"0301234567","duration":0}}"""
        val voiceMessage = """{"t":"2026-12-15T08:05:00Z","d":{"id":12,"calling":"0179555444","called":"0301234567","name":"40","tam_path":"/data/tam/rec/rec.0.001","path":"Anrufbeantworter"}}"""
        val alarm = """{"t":"2026-12-15T08:10:00Z","d":{"msg_id":12,"prio":2,"msg":"The battery of Heating is low.","url":""}}"""
        val messaging = Robolectric.buildService(MessagingService::class.java).create().get()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        fun calls() = notifications.allNotifications.singleOrNull { it.channelId == NotificationChannelType.TELEPHONY.id }
        fun hand(eventId: Int, json: String) {
            var pushes = emptyList<Map<String, String>>()
            StandInBox.waitFor { pushes = box.push(eventId, json); pushes.isNotEmpty() }
            pushes.forEach { data -> messaging.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (key, value) -> putString(key, value) } })) }
        }

        // the box's pushes, each as the messaging library hands it to the app
        hand(42, missedCall)
        StandInBox.waitFor { driver.settle(); calls() != null }
        hand(43, voiceMessage)
        hand(500, alarm)

        // one call notification for both calls (the voice message can be played from it), one for the alert
        StandInBox.waitFor {
            driver.settle()
            calls()?.extras?.getCharSequence("android.title")?.toString() == "2 new calls" &&
                notifications.allNotifications.any { it.extras.getCharSequence("android.text")?.toString() == "The battery of Heating is low." }
        }
        val lines = calls()!!.extras.getCharSequenceArray("android.textLines")!!.map(CharSequence::toString)
        assertTrue(lines.toString(), lines.any { it.startsWith("0176111222") })
        assertEquals(listOf("Play"), calls()!!.actions.orEmpty().map { it.title.toString() })

        // the shown timeline tab lists the voice message and the alert, its calls filter the missed call
        StandInBox.waitFor { driver.settle(); listOf("0179555444", "Voice message on Anrufbeantworter", "The battery of a smart-home device is low.").all(driver.screenText::contains) }
        driver.step("click=Calls")
        StandInBox.waitFor { driver.settle(); driver.screenText.contains("Missed call\n0176111222") }
    }
}
