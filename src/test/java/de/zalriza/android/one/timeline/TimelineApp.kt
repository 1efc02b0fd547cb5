package de.zalriza.android.one.timeline

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.repository.RepositoryProvider
import host.StandInBox
import java.io.File
import keystore.AndroidKeyStoreStandIn
import org.junit.rules.ExternalResource
import run.AppDriver

/**
 * The timeline job tests' start (a rule): the box stand-in runs and the phone is on its Wi-Fi;
 * [openTab] starts the app with the box saved as the current one and opens the timeline tab.
 */
class TimelineApp : ExternalResource() {
    val context: Context = ApplicationProvider.getApplicationContext()
    // -Drun.out=<dir>: the screens it shows are saved there
    val driver = AppDriver(System.getProperty("run.out")?.let(::File))
    lateinit var box: BoxStandInProcess

    override fun before() {
        AndroidKeyStoreStandIn.install()
        box = StandInBox.start()
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
    }

    override fun after() {
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
    }

    /** A row of the screen shows [text] (the filter's labels, "Voice messages", ... are rows too). */
    fun shows(text: String) = driver.screenText.lines().contains(text)

    /** The app started with the box saved; the timeline tab shows, once it lists [rows]. */
    fun openTab(vararg rows: String) {
        StandInBox.storeAsCurrentBox(context, box)
        driver.launch()
        // the app finds the box in its home network before the tab loads the box's lists
        StandInBox.waitFor(60) { driver.settle(); RepositoryProvider.getConnectivityHandler().getBoxConnectionState2(StandInBox.MAC).isLocal() }
        driver.step("tab=timeline")
        StandInBox.waitFor(60) { driver.settle(); rows.all(::shows) }
    }
}
