package de.zalriza.android.one.acm

import android.app.NotificationManager
import de.zalriza.android.one.timeline.TimelineApp
import host.StandInBox
import notification.NotificationChannelType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The box's push messages of a missed call (event 42), a new voice message (event 43) and a smart-home
 * alert (event 500, a smart-home device's battery is low), from the app's first start on the box
 * stand-in (login, the app the box's push receiver): each, raised by the start command's push step and
 * handed to the app as the messaging library hands it, shows in a notification and as an entry of the
 * shown timeline tab.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process. A phone's height: the tab's
// welcome card stands above the pushed entries.
@Config(instrumentedPackages = ["acm.pushevents.sandbox"], qualifiers = "h760dp")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushEventsJobTest {

    @get:Rule
    val app = TimelineApp()
    private val driver get() = app.driver
    private val context get() = app.context

    @Test
    fun aMissedCallAVoiceMessageAndASmartHomeAlertShowNotificationsAndEntries() {
        app.logInAsPushReceiver()
        driver.step("tab=timeline")

        val missedCall = """{"t":"2026-12-15T08:00:00Z","d":{"id":11,"calling":"0176111222","called":"0301234567","duration":0}}"""
        val voiceMessage = """{"t":"2026-12-15T08:05:00Z","d":{"id":12,"calling":"0179555444","called":"0301234567","name":"40","tam_path":"/data/tam/rec/rec.0.001","path":"Anrufbeantworter"}}"""
        val alarm = """{"t":"2026-12-15T08:10:00Z","d":{"msg_id":12,"prio":2,"msg":"The battery of Heating is low.","url":""}}"""
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        fun calls() = notifications.allNotifications.singleOrNull { it.channelId == NotificationChannelType.TELEPHONY.id }

        // the box's pushes, each as the messaging library hands it to the app
        driver.step("push=42:$missedCall")
        StandInBox.waitFor { driver.settle(); calls() != null }
        driver.step("push=43:$voiceMessage")
        driver.step("push=500:$alarm")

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

        // a missed call whose push names no own number (no "called") shows too
        driver.step("push=42:" + """{"t":"2026-12-15T08:15:00Z","d":{"id":13,"calling":"0176333444","duration":0}}""")
        StandInBox.waitFor { driver.settle(); calls()?.extras?.getCharSequence("android.title")?.toString() == "3 new calls" }
    }
}
