package de.zalriza.android.one.webbrowser

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.database.NetworkRepository
import de.zalriza.android.fundamentals.logindialog.LoginDialogFragment
import de.zalriza.android.one.R
import host.StandInBox
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * The box's web UI from the app's start: the home tab's "Set up" asks for the box's login, logs in
 * (the password remembered) and opens the box's web UI in the browser with a session the box
 * handed out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["webui.sandbox"]) // a sandbox of its own: the repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class WebUiJobTest {

    @Test
    fun setUpLogsInAndOpensTheBoxsWebUiWithItsSession() = StandInBox.start().use { box ->
        StandInBox.storeAsCurrentBox(ApplicationProvider.getApplicationContext(), box)
        val driver = AppDriver(null)
        driver.onHomeWifi()
        driver.launch()
        StandInBox.waitFor { driver.settle(); driver.screenText.contains("Home network") }

        driver.step("click=Set up")
        driver.step("type=login_dialog_user_name_dropdown:${box.user}")
        driver.step("type=login_dialog_password_input:${box.password}")
        driver.step("click=Remember the password")
        // the dialog's button (its title says "Log in" too)
        val dialog = (driver.activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<LoginDialogFragment>().single()
        dialog.dialog!!.findViewById<View>(R.id.login_dialog_login_button).performClick()
        StandInBox.waitFor { driver.settle(); driver.opened.any { it.action == Intent.ACTION_VIEW } }

        val page = driver.opened.last { it.action == Intent.ACTION_VIEW }.data!!
        assertEquals(box.address, page.host)
        // the session is the box's own: the box serves its documents with it
        val document = URL("http://${box.address}:49000/hostlist.xml?sid=${page.getQueryParameter("sid")}").openConnection() as HttpURLConnection
        assertEquals(200, document.responseCode)
        // the login is kept for the box, encrypted with the biometric key
        assertNotEquals(box.password, NetworkRepository.getRootCredentials(StandInBox.MAC)!!.password)
    }
}
