package de.zalriza.android.one.acm

import android.app.NotificationManager
import de.zalriza.android.one.timeline.TimelineApp
import host.StandInBox
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * A push message from the box, from the app's first start on the box stand-in (login): once the app is the box's
 * push receiver (its registration at the relay and the box), a box message that the box sends (the
 * start command's push step) reaches the app as the messaging library hands it, and shows as a
 * notification titled with the box's name; removed from the timeline, it leaves the app's store.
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
    private val context get() = app.context

    @Test
    fun theBoxsMessageShowsAsNotification() {
        // a first start: the user logs in to the box found; the app registers as the box's push receiver
        app.logInAsPushReceiver()

        // the box raises a box message while the timeline tab shows: it sends it to each push receiver it knows
        driver.step("tab=timeline")
        driver.step("""push=300:{"t":"2026-12-15T08:00:00Z","d":{"msg_id":7,"prio":1,"msg":"Your box restarted.","url":""}}""")

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        StandInBox.waitFor { driver.settle(); notifications.allNotifications.any { it.extras.getCharSequence("android.text")?.contains("Your box restarted.") == true } }
        val shown = notifications.allNotifications.single { it.extras.getCharSequence("android.text")?.contains("Your box restarted.") == true }
        // the box's name as the app keeps it (a later box search hands on the box's own name)
        val name = de.zalriza.android.one.repository.RepositoryProvider.getTelbeViaRepository().getCurrent()!!.name
        assertEquals(true, name.startsWith("TelbeVia"))
        assertEquals(name, shown.extras.getCharSequence("android.title").toString())

        // the user removes it: "Hide" on its card, OK in the dialog; the app keeps the message no more
        driver.step("press=tl_secondary_button@Your box restarted.")
        driver.step("click=OK")
        val mac = de.zalriza.android.one.repository.RepositoryProvider.getTelbeViaRepository().getCurrent()!!.label
        StandInBox.waitFor(10) { driver.settle(); de.zalriza.android.one.repository.RepositoryProvider.getBoxStateRepository().getBoxMessages(mac).isEmpty() }
    }
}
