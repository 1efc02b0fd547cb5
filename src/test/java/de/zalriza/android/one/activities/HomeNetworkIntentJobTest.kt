package de.zalriza.android.one.activities

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import host.StandInBox
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * The home network action (a notification's or widget's intent, extra_action=action_show_homenetwork)
 * reaches the main screen while the timeline shows: the home network screen opens, and the bottom
 * bar still leads on to the other tabs.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the main screen's route holders live as long as the process.
@Config(instrumentedPackages = ["homenetworkintent.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
class HomeNetworkIntentJobTest {

    private lateinit var box: BoxStandInProcess
    private val driver = AppDriver(null)

    @Before
    fun startBox() {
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
    fun theHomeNetworkActionOpensTheNetworkScreen() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        StandInBox.storeAsCurrentBox(context, box)
        driver.launch()
        listOf("tab=timeline", "wait=1000", "intent=extra_action=action_show_homenetwork", "wait=2000").forEach(driver::step)

        val title = context.getString(context.resources.getIdentifier("title_home_network", "string", context.packageName))
        assertTrue(driver.screenText, driver.screenText.contains(title))
        listOf("tab=comfort", "wait=1000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Comfort functions"))
    }
}
