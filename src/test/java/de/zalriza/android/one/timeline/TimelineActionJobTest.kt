package de.zalriza.android.one.timeline

import host.FileProviderPaths
import host.StandInBox
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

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

    @get:Rule
    val app = TimelineApp()
    private val driver = app.driver

    @Test
    fun theFaxEntrysShowFaxExportsItsPdf() {
        FileProviderPaths.forget()
        app.openTab("Fax received")
        listOf("click=Fax received", "wait=1000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Show fax"))

        driver.step("click=Show fax")
        val pdfs = app.context.getExternalFilesDir("application/pdf")!!
        StandInBox.waitFor { pdfs.listFiles().orEmpty().any { it.length() > 0 } }
        val pdf = pdfs.listFiles()!!.single()
        assertTrue(pdf.name, pdf.name.endsWith(".pdf") && String(pdf.readBytes().copyOf(5)).startsWith("%PDF"))
    }
}
