package de.zalriza.android.one.timeline

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import de.zalriza.android.branolia2.R
import host.StandInBox
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/**
 * The box's firmware update from the timeline tab, from the app's start on the box stand-in (which
 * offers 154.07.59): in the home network the update entry's "Update now" is on, and it updates the box;
 * the entry leaves the tab, also when the tab loaded the box's offer more than once.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process.
@Config(instrumentedPackages = ["timeline.boxupdate.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BoxUpdateJobTest {

    @get:Rule
    val app = TimelineApp()
    private val driver = app.driver

    @Test
    fun updateNowInstallsTheOfferedFirmware() {
        app.openTab("An update is available")
        // the user looks at home and comes back: the tab loads the box's offer once more
        listOf("tab=home", "wait=2000", "tab=timeline").forEach(driver::step)
        StandInBox.waitFor(60) { driver.settle(); app.shows("An update is available") }
        // at home no hint that the update can only be started there
        assertFalse(driver.screenText, app.shows("The update can only be started at home."))
        listOf("click=An update is available", "wait=1000", "click=Update now", "wait=1000",
            "type=login_dialog_user_name_dropdown:${app.box.user}", "type=login_dialog_password_input:${app.box.password}").forEach(driver::step)
        // the keyboard's Done in the password field sends the dialog, as its "Log in" does (WebUiJobTest)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.login_dialog_password_input).onEditorAction(EditorInfo.IME_ACTION_DONE)
        // the box runs the update (the stand-in installs it at once), and the tab no longer offers it
        val box = StandInBox.client(app.box).boxConfigApi
        StandInBox.waitFor { driver.settle(); box.updateInfo.currentFirmwareVersion == "154.07.59" }
        StandInBox.waitFor { driver.settle(); !app.shows("An update is available") }
    }
}
