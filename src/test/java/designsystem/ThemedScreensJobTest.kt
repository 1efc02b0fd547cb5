package designsystem

import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia2.R
import host.StandInBox
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import run.AppDriver
import java.io.File

/**
 * The design system on the app's screens, from the app's start on the box stand-in: the
 * onboarding's first page (a wizard page) and the box search's list are saved as screenshots that
 * show their text and the theme's primary colour (its buttons).
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: a first start must find no box that earlier tests' repositories saved.
@Config(instrumentedPackages = ["designsystem.themedscreens.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemedScreensJobTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var box: BoxStandInProcess
    private lateinit var driver: AppDriver

    @Before
    fun startBox() {
        AndroidKeyStoreStandIn.install()
        box = StandInBox.start()
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver = AppDriver(folder.root)
        driver.onHomeWifi()
    }

    @After
    fun stopBox() {
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
    }

    /** The screenshot saved under [label]: it decodes, and how many of its pixels have [color]. */
    private fun pixelsOf(label: String, color: Int): Int {
        val png = folder.root.listFiles()!!.single { it.name.endsWith("-$label.png") }
        val bitmap = png.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels.count { it == color }
    }

    private fun textOf(label: String): String =
        folder.root.listFiles()!!.single { it.name.endsWith("-$label.txt") }.readText()

    @Test
    fun theWizardPageAndTheListScreenShowTheirTextInTheTheme() {
        val primary = ContextCompat.getColor(ApplicationProvider.getApplicationContext(), R.color.ds_primary)
        driver.launch()
        driver.step("shot=wizard")
        assertTrue(textOf("wizard"), textOf("wizard").contains("Next"))
        assertTrue("primary colour on the wizard page", pixelsOf("wizard", primary) > 100)

        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000", "shot=list").forEach(driver::step)
        assertTrue(textOf("list"), textOf("list").contains("TelbeVia 7590"))
        assertTrue("primary colour on the list screen", pixelsOf("list", primary) > 100)
    }
}
