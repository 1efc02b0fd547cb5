package wizard

import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.zalriza.android.one.pelririo.PelriRioActivity
import keystore.AndroidKeyStoreStandIn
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
 * The setup wizard's modules from the app's start on a box in its initial setup that is no mesh
 * set (so the mesh set module is left out): its location (language and country; no annex for a
 * country with one), its diagnosis consent and its telephony numbers, each saved on the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = ["wizard.sandbox.modules"], shadows = [ShadowPhoneWifi::class])
class SetupWizardModulesJobTest {

    private lateinit var box: BoxStandInProcess
    private val driver = AppDriver(null)

    // the wizard's screen makes every later uncaught exception end the process (the test JVM)
    private val uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun startBox() {
        AndroidKeyStoreStandIn.install()
        // the device type mapper knows a box that is no mesh set by its maker's product name
        box = BoxStandInProcess.start(boxInItsInitialSetup(model = "FRITZ!Box 7590", meshSet = false))
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
        phoneWifiLink()
    }

    @After
    fun stopBox() {
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler)
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
    }

    @Test
    fun theWizardSavesItsModulesOnTheBox() {
        driver.launch()
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=5000",
            "click=FRITZ!Box 7590", "wait=2000", "type=password_field:${box.password}", "click=Log in", "wait=8000")
            .forEach(driver::step)
        assertTrue("${driver.activity}", driver.activity is PelriRioActivity)
        until("The setup can begin.")

        // location: the phone's language and the first country offered, saved on the box
        next("Choose a language")
        next("Country")
        next("Saving location")
        // saved; the wizard waits for the box's restart and reads the providers it offers, then Next is on
        next("Diagnostic data", seconds = 40)
        val location = setup("location")
        assertEquals("done", location.get("setupState").asString)
        assertEquals("en", location.get("language").asString)
        assertEquals("AT", location.get("country").asString)

        // diagnosis consent saved; the telephony module shows the box's numbers
        next("Saving diagnostic data setting")
        next("030 1234567", seconds = 30)
        assertEquals("done", setup("configuration").getAsJsonObject("privacyPolicy").get("setupState").asString)
    }

    /** The user taps Next (once it is on) until the screen shows [text]. */
    private fun next(text: String, seconds: Int = 20) {
        repeat(seconds / 5) {
            runCatching { driver.step("click=Next") }
            if (driver.screenText.contains(text)) return
            driver.step("wait=1000")
            if (driver.screenText.contains(text)) return
        }
        assertTrue(driver.screenText, driver.screenText.contains(text))
    }

    private fun until(text: String, seconds: Int = 20) {
        repeat(seconds / 5) {
            if (driver.screenText.contains(text)) return
            driver.step("wait=1000")
        }
        assertTrue(driver.screenText, driver.screenText.contains(text))
    }

    /** A resource of the box's setup REST API as the stand-in holds it. */
    private fun setup(resource: String): JsonObject =
        JsonParser.parseString(java.net.URL("http://${box.address}/api/v0/setup/$resource").readText()).asJsonObject
}
