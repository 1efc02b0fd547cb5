package de.zalriza.android.one.timeline

import host.StandInBox
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The timeline tab's filter and an entry's "Hide", from the app's start on the box stand-in: the
 * search panel's "Faxes" leaves only the box's fax in the list (its card, reused, shows no voice
 * message's player), and "Hide" on the expanded fax takes it out.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process.
@Config(instrumentedPackages = ["timeline.filter.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterAndHideJobTest {

    @get:Rule
    val app = TimelineApp()
    private val driver = app.driver

    @Test
    fun theFaxFilterShowsOnlyTheFaxWhichHideRemoves() {
        app.openTab("Fax received", "Voice message")

        driver.step("click=Faxes")
        StandInBox.waitFor { driver.settle(); !app.shows("Voice message") }
        assertTrue(driver.screenText, app.shows("Fax received"))
        // the fax's card (a reused one) shows no voice message's player
        assertFalse(driver.screenText, app.shows("Play"))

        listOf("click=Fax received", "wait=1000", "click=Hide").forEach(driver::step)
        StandInBox.waitFor { driver.settle(); !app.shows("Fax received") }
    }
}
