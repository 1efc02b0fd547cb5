package de.zalriza.android.one.timeline

import android.content.Context
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.repository.RepositoryProvider
import host.FileProviderPaths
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
import org.robolectric.shadows.ShadowEnvironment
import run.AppDriver

/**
 * An entry's action in the timeline tab, from the app's start on the box stand-in: the fax entry's
 * "Show fax" reaches the timeline's event handler (joined while the tab is shown), which exports
 * the fax from the box as a PDF into the app's files.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process.
@Config(instrumentedPackages = ["timeline.action.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TimelineActionJobTest {

    private lateinit var box: BoxStandInProcess
    // -Drun.out=<dir>: the screens it shows are saved there
    private val driver = AppDriver(System.getProperty("run.out")?.let(::File))
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun startBox() {
        AndroidKeyStoreStandIn.install()
        box = StandInBox.start()
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        FileProviderPaths.forget()
    }

    @After
    fun stopBox() {
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
    }

    @Test
    fun theFaxEntrysShowFaxExportsItsPdf() {
        StandInBox.storeAsCurrentBox(context, box)
        driver.launch()
        // the app finds the box in its home network before the tab loads the box's lists
        StandInBox.waitFor(60) { driver.settle(); RepositoryProvider.getConnectivityHandler().getBoxConnectionState2(StandInBox.MAC).isLocal() }
        driver.step("tab=timeline")
        StandInBox.waitFor(60) { driver.settle(); driver.screenText.contains("Fax received") }
        listOf("click=Fax received", "wait=1000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Show fax"))

        driver.step("click=Show fax")
        val pdfs = context.getExternalFilesDir("application/pdf")!!
        StandInBox.waitFor { pdfs.listFiles().orEmpty().any { it.length() > 0 } }
        val pdf = pdfs.listFiles()!!.single()
        assertTrue(pdf.name, pdf.name.endsWith(".pdf") && String(pdf.readBytes().copyOf(5)).startsWith("%PDF"))
    }
}
