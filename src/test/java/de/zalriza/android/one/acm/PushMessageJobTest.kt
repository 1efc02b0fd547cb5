package de.zalriza.android.one.acm

import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import de.zalriza.android.acm.services.MessagingService
import de.zalriza.android.one.timeline.TimelineApp
import host.StandInBox
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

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

    @get:Rule
    val app = TimelineApp()
    private val driver get() = app.driver
    private val box get() = app.box
    private val context get() = app.context

    @Test
    fun theBoxsMessageShowsAsNotification() {
        // a first start: the user logs in to the box found; the relay's answer makes the app the box's push receiver
        app.logInAsPushReceiver()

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
        // the box's name as the app keeps it (a later box search hands on the box's own name)
        val name = de.zalriza.android.one.repository.RepositoryProvider.getTelbeViaRepository().getCurrent()!!.name
        assertEquals(true, name.startsWith("TelbeVia"))
        assertEquals(name, shown.extras.getCharSequence("android.title").toString())
    }
}
