package de.zalriza.android.one.activities

import android.graphics.Rect
import android.view.View
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.R
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.Fingerprint
import java.net.URI
import de.zalriza.android.one.setup.OnboardingActivity
import host.StandInBox
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * The app's start, from the launcher, on the box stand-in: a first start goes to the onboarding,
 * the box search finds the stand-in and the login saves it (then the main screen opens), and a
 * saved box opens the main screen with its tabs.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: a first start must find no box that earlier tests' repositories saved.
@Config(instrumentedPackages = ["start.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
class StartJobTest {

    private lateinit var box: BoxStandInProcess
    private val driver = AppDriver(null)

    @Before
    fun startBox() {
        AndroidKeyStoreStandIn.install()
        box = StandInBox.start()
        // The REST client takes the box's address from this system property; stopBox clears it so
        // the target does not carry over to later tests in the same process.
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        // Puts the phone on the home Wi-Fi before any launch.
        driver.onHomeWifi()
    }

    @After
    fun stopBox() {
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
    }

    @Test
    fun aFirstStartFindsTheBoxLogsInAndSavesIt() {
        driver.launch()
        assertTrue(driver.activity is OnboardingActivity)

        // Three Next clicks lead through the onboarding pages to the last page.
        listOf("click=Next", "click=Next", "click=Next").forEach(driver::step)
        // the last page's "Search box" lies beside "Back", not under it
        val (search, back) = listOf(R.id.button, R.id.thirdButton).map { Rect().apply { driver.activity!!.findViewById<View>(it).getGlobalVisibleRect(this) } }
        // Rect.intersects is true for any overlap, even a partial one, so the buttons must be
        // fully apart; the message shows both rectangles.
        assertFalse("$search under $back", Rect.intersects(search, back))
        listOf("click=Search box", "wait=3000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains(box.address))
        listOf("click=TelbeVia 7590", "wait=2000", "type=password_field:${box.password}", "click=Log in", "wait=8000")
            .forEach(driver::step)

        val saved = RepositoryProvider.getTelbeViaRepository().getByMac(StandInBox.MAC)
        assertNotNull("the box is saved", saved)
        // The login must also make this MAC the current one; saveStandInAsCurrentBox sets the same
        // preference by hand.
        assertEquals(StandInBox.MAC, PreferenceHelper.getCurrentMacA())
        assertTrue(driver.activity is MainActivity)
    }

    /** The stand-in saved as the current box, as the login saves it (the app class has set the app up). */
    private fun saveStandInAsCurrentBox() {
        // The box URI uses plain http; the security port goes into the SOAP credentials instead.
        val stored = TelbeVia(name = "Home box", uriField = URI("http://${box.address}:49000"))
        stored.setMacA(StandInBox.MAC)
        stored.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
        }
        stored.certificateFingerprint = CertificateFingerprint(
            StandInBox.MAC,
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        // The completion callback is empty, so the test does not wait for it before going on.
        TelbeViaDao().saveTelbeVia(stored) {}
        // Marks the saved box as current, as the login does.
        PreferenceHelper.setCurrentMacA(StandInBox.MAC)
    }

    @Test
    fun aSavedBoxOpensTheMainScreenWithItsTabs() {
        saveStandInAsCurrentBox()
        driver.launch()
        assertTrue(driver.activity is MainActivity)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The tab labels are resolved from string resource names at run time, so the check follows
        // the app's text; each label must appear in the screen text.
        listOf("menu_dashboard", "menu_timeline", "menu_comfort").forEach { tab ->
            val label = context.getString(context.resources.getIdentifier(tab, "string", context.packageName))
            assertTrue("tab $label in ${driver.screenText}", driver.screenText.contains(label))
        }
    }

    @Test
    fun theTabsAndANotificationOpenTheirScreens() {
        saveStandInAsCurrentBox()
        driver.launch()
        // "Home network" marks the home tab: each switch below checks that this text is present or
        // absent.
        assertTrue(driver.screenText, driver.screenText.contains("Home network"))
        listOf("tab=timeline", "wait=1000").forEach(driver::step)
        assertFalse("timeline: ${driver.screenText}", driver.screenText.contains("Home network"))
        listOf("tab=comfort", "wait=1000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Comfort functions"))
        listOf("tab=home", "wait=1000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Home network"))
        // A push notification's intent opens the timeline.
        listOf("intent=extra_from_notification=true", "wait=1000").forEach(driver::step)
        // The only check that the notification intent led away from the home tab is that its text
        // is gone.
        assertFalse("notification: ${driver.screenText}", driver.screenText.contains("Home network"))
    }
}
