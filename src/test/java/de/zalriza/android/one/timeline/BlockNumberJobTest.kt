package de.zalriza.android.one.timeline

import app.network.soap.CallService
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
 * A call entry's header action in the timeline tab, from the app's start on the box stand-in: the
 * voice message's "Block number" reaches the timeline's event handler, which puts the caller's
 * number on the box's call barring list.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process.
@Config(instrumentedPackages = ["timeline.block.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BlockNumberJobTest {

    @get:Rule
    val app = TimelineApp()
    private val driver = app.driver

    @Test
    fun theCallersBlockNumberBarsItOnTheBox() {
        // the entry's row (the filter's "Voice messages" is a row too)
        app.openTab("Voice message")
        listOf("click=Voice message", "wait=1000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Block number"))

        driver.step("click=Block number")
        // the box's call barring list, read through the client's call service
        val telephony = StandInBox.client(app.box).telephonyApi
        val calls = telephony.javaClass.getDeclaredField("telephonyService").apply { isAccessible = true }.get(telephony) as CallService
        StandInBox.waitFor {
            driver.settle()
            calls.callBarringPhonebook.contacts.any { contact -> contact.numbers.any { it.dialNumber == "0179555222" } }
        }
        assertFalse(driver.screenText, driver.screenText.contains("Connection problem"))
    }
}
