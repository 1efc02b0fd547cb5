package de.zalriza.android.one.timeline

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.repository.RepositoryProvider
import host.StandInBox
import java.io.File
import keystore.AndroidKeyStoreStandIn
import org.junit.After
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
 * The timeline tab's filter and an entry's "Hide", from the app's start on the box stand-in: the
 * search panel's "Faxes" leaves only the box's fax in the list, and "Hide" on the expanded fax
 * takes it out.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process.
@Config(instrumentedPackages = ["timeline.filter.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterAndHideJobTest {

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

    /** A row of the screen shows [text] (the filter's labels, "Voice messages", ... are rows too). */
    private fun shows(text: String) = driver.screenText.lines().contains(text)

    @Test
    fun theFaxFilterShowsOnlyTheFaxWhichHideRemoves() {
        StandInBox.storeAsCurrentBox(context, box)
        driver.launch()
        StandInBox.waitFor(60) { driver.settle(); RepositoryProvider.getConnectivityHandler().getBoxConnectionState2(StandInBox.MAC).isLocal() }
        driver.step("tab=timeline")
        StandInBox.waitFor(60) { driver.settle(); shows("Fax received") && shows("Voice message") }

        driver.step("click=Faxes")
        StandInBox.waitFor { driver.settle(); !shows("Voice message") }
        assertTrue(driver.screenText, shows("Fax received"))

        listOf("click=Fax received", "wait=1000", "click=Hide").forEach(driver::step)
        StandInBox.waitFor { driver.settle(); !shows("Fax received") }
    }
}
