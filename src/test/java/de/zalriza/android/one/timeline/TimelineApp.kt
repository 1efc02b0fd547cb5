package de.zalriza.android.one.timeline

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.acm2.AcmRegistry
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import boxstandin.PushRelay
import de.zalriza.android.one.repository.RepositoryProvider
import host.StandInBox
import java.io.File
import keystore.AndroidKeyStoreStandIn
import org.junit.rules.ExternalResource
import run.AppDriver

/**
 * The timeline and push job tests' start (a rule): the box stand-in runs and the phone is on its
 * Wi-Fi; [openTab] starts the app with the box saved as the current one and opens the timeline tab,
 * [logInAsPushReceiver] starts it for the first time, with the push relay beside the box, and logs in.
 */
class TimelineApp : ExternalResource() {
    val context: Context = ApplicationProvider.getApplicationContext()
    // -Drun.out=<dir>: the screens it shows are saved there
    val driver = AppDriver(System.getProperty("run.out")?.let(::File))
    lateinit var box: BoxStandInProcess
    private var relay: PushRelay? = null

    override fun before() {
        AndroidKeyStoreStandIn.install()
        box = StandInBox.start()
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
    }

    override fun after() {
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        relay?.close()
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

    /**
     * A first start as the start command's (the push relay beside the box): the box is found and the
     * user logs in to it; the app registers at the relay and the box as their push receiver.
     */
    fun logInAsPushReceiver() {
        relay = driver.startPush(box)
        driver.launch()
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000", "click=TelbeVia 7590", "wait=2000",
            "type=password_field:${box.password}", "click=Log in", "wait=8000").forEach(driver::step)
        StandInBox.waitFor(60) { driver.settle(); AcmRegistry.isRegistered(context) && !AcmRegistry.setupInProgress.get() }
    }
}
