package de.zalriza.android.one.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.setup.QuadeTixActivity
import host.StandInBox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * The box settings link (the manifest's deep link, as the system's settings send it) starts the app
 * with a saved box: the box search opens and lists the box (it joins the search that the box data
 * worker, scheduled beside it, runs for the saved box).
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the box search keeps the boxes it found.
@Config(instrumentedPackages = ["settingslink.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
class SettingsLinkJobTest {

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
    fun theBoxSettingsLinkOpensTheBoxSearch() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        StandInBox.storeAsCurrentBox(context, box)
        PreferenceHelper.setFirstRun(false)
        val link = Uri.parse("branolia://settings/box")
        // the system hands the link to the activity whose filter the manifest declares for it
        val view = Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(StartActivity::class.java.name, context.packageManager.resolveActivity(view, 0)?.activityInfo?.name)

        driver.launch(link = link)
        driver.step("wait=3000")
        // the start activity finishes at once; the box search started in the app's scope all the same
        assertTrue(driver.activity is QuadeTixActivity)
        assertTrue(driver.screenText, driver.screenText.contains("Boxes found in your home network"))
        assertTrue(driver.screenText, driver.screenText.contains("TelbeVia 7590"))
    }
}
