package de.zalriza.android.one.timeline

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.network.soap.CallService
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.repository.RepositoryProvider
import host.StandInBox
import java.io.File
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertFalse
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
    fun theCallersBlockNumberBarsItOnTheBox() {
        StandInBox.storeAsCurrentBox(context, box)
        driver.launch()
        // the app finds the box in its home network before the tab loads the box's lists
        StandInBox.waitFor(60) { driver.settle(); RepositoryProvider.getConnectivityHandler().getBoxConnectionState2(StandInBox.MAC).isLocal() }
        driver.step("tab=timeline")
        // the entry's row (the filter's "Voice messages" is a row too)
        StandInBox.waitFor(60) { driver.settle(); driver.screenText.lines().contains("Voice message") }
        listOf("click=Voice message", "wait=1000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Block number"))

        driver.step("click=Block number")
        // the box's call barring list, read through the client's call service
        val telephony = StandInBox.client(box).telephonyApi
        val calls = telephony.javaClass.getDeclaredField("telephonyService").apply { isAccessible = true }.get(telephony) as CallService
        StandInBox.waitFor {
            driver.settle()
            calls.callBarringPhonebook.contacts.any { contact -> contact.numbers.any { it.dialNumber == "0179555222" } }
        }
        assertFalse(driver.screenText, driver.screenText.contains("Connection problem"))
    }
}
