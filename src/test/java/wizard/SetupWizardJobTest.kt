package wizard

import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import android.app.Activity
import android.content.Intent
import android.net.wifi.WifiNetworkSuggestion
import android.provider.Settings
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import de.zalriza.android.one.pelririo.PelriRioActivity
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import run.AppDriver

// boxInItsInitialSetup() stands in src/test/java/wizard/SetupBox.kt

/**
 * The setup wizard from the app's start: the box search finds a box whose setup assistant has not
 * run yet ("Not set up yet"), the login hands it to the wizard (PelriRioActivity), which loads the
 * box's setup and shows its first step; its Next leads on to the first module (mesh set), whose
 * first page's Next leads on to its device search. The box restarts as the set's devices join it
 * (the stand-in's restart): the search moves on to the mesh set's loading, which reads the mesh
 * information after two more restarts and asks what the repeater is connected to; the router's
 * Wi-Fi hint ends the module, and the location module follows: the location, the diagnosis
 * consent and the telephone numbers are saved on the box (its internet connection is set up; the
 * internet module has its own tests). The Wi-Fi module then asks where the repeater is cabled; the
 * router chosen, the mesh set's Wi-Fi name and key follow, and the new name is saved on the box;
 * the phone is offered the new Wi-Fi and, once it has joined it, the new Wi-Fi is shown; the e-mail
 * address is saved on the box, and the finish starts the box's firmware update.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = ["wizard.sandbox.job"], shadows = [ShadowPhoneWifi::class])
class SetupWizardJobTest {

    private lateinit var box: BoxStandInProcess
    private val driver = AppDriver(null)

    // the wizard's screen makes every later uncaught exception end the process (the test JVM)
    private val locale = java.util.Locale.getDefault()
    private val uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun startBox() {
        // the phone's region: the country page offers it first
        java.util.Locale.setDefault(java.util.Locale("en", "DE"))
        AndroidKeyStoreStandIn.install()
        box = BoxStandInProcess.start(boxInItsInitialSetup(internetSetupState = "done"))
        driver.box = box
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
        phoneWifiLink()
    }

    @After
    fun stopBox() {
        java.util.Locale.setDefault(locale)
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler)
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
    }

    @Test
    fun aBoxInItsInitialSetupOpensTheWizardWithTheBoxsSetupLoaded() {
        driver.launch()
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=5000")
            .forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Not set up yet"))

        listOf("click=TelbeVia 7590", "wait=2000", "type=password_field:${box.password}", "click=Log in", "wait=8000")
            .forEach(driver::step)
        assertTrue("${driver.activity}", driver.activity is PelriRioActivity)
        // the loading step: the box's setup is read ("Connecting to" became "Connected to")
        assertTrue(driver.screenText, driver.screenText.contains("Connected to TelbeVia 7590"))

        // the loaded setup lets the user go on: the mesh set module's first screen
        listOf("click=Next", "wait=3000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("One after the other"))

        // an information page: its Next is on, and leads to the mesh set's device search
        listOf("click=Next", "wait=3000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Looking for the devices of your mesh set"))

        // the box restarts as its mesh set's devices join it: the search has found them, Next leads
        // on to the mesh set's loading
        driver.step("box=restart")
        driver.step("wait=6000")
        until("Preparing your mesh") { runCatching { driver.step("click=Next") } }

        // the loading waits for the box to restart and come back twice, then reads its mesh
        // information and its internet connection (up), and moves on: what the repeater hangs on
        driver.step("box=restart")
        driver.step("wait=10000")
        driver.step("box=restart")
        until("What is the repeater connected to?", seconds = 40)

        // the router is the first choice offered: Next saves it and asks to switch the router's
        // Wi-Fi off; the mesh set is then ready, and the location module follows
        until("Switch off the router's Wi-Fi") { runCatching { driver.step("click=Next") } }
        driver.step("click=Next")
        assertTrue(driver.screenText, driver.screenText.contains("Choose a language"))

        // the location: the language and country offered first (the phone's), the box's annex
        listOf("click=Next", "wait=2000", "click=Next", "wait=2000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Annex B"))
        driver.step("click=Next")
        // saved on the box; the providers are read again for the internet module, then Next leads
        // on to the diagnosis consent
        until("Diagnostic data", seconds = 40) { runCatching { driver.step("click=Next") } }
        val location = setup("location")
        assertEquals(listOf("en", "DE", "B"), listOf("language", "country", "annex").map { location.get(it).asString })

        // the user withdraws the consent the box had: saved on the box
        listOf("click=Send diagnostic data", "click=Next", "wait=3000").forEach(driver::step)
        assertEquals(false, setup("configuration").getAsJsonObject("privacyPolicy").get("avmDataCollectionEnabled").asBoolean)

        // the setting saved, Next leads to the box's telephone numbers, marked done on the box as
        // they are shown
        listOf("click=Next", "wait=3000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("030 1234567"))
        assertEquals("done", setup("configuration").getAsJsonObject("phone").get("setupState").asString)

        // the Wi-Fi module: the repeater hangs on the router by cable (the mesh set's choice); the
        // page's own bottom bar (a Scaffold: its slots compose when it is laid out)
        listOf("click=Next", "wait=3000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Where is the repeater connected?"))

        // the repeater hangs on the router: the Wi-Fi's name and key follow; the user names it anew
        listOf("click=Next", "wait=2000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Setup box"))
        // a phone with its animations on (the test app turns them off): the saving page moves on
        // once its animation has played
        Settings.Global.putFloat(driver.activity!!.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        listOf("type=:MeshNet", "click=Next", "wait=2000").forEach(driver::step)
        // the new name is saved on the box (the key stays as it was)
        val wifi = setup("configuration").getAsJsonObject("wifi")
        assertEquals(listOf("MeshNet", "initial-key-1234"), listOf("ssid", "password").map { wifi.get(it).asString })
        // the phone is to join the new Wi-Fi: it has lost the old one, Try again offers it the new
        // one and the system adds it; the wizard then waits for the mesh set's Wi-Fi to come back
        until("Connect to the new Wi-Fi", seconds = 40) { driver.step("wait=1000") }
        driver.step("wifi=lost")
        driver.step("click=Try again")
        repeat(30) { if (driver.opened.none { it.action == Settings.ACTION_WIFI_ADD_NETWORKS }) driver.step("wait=1000") }
        val added = driver.opened.last { it.action == Settings.ACTION_WIFI_ADD_NETWORKS }
        assertEquals("MeshNet", added.getParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST, WifiNetworkSuggestion::class.java)!!.single().ssid)
        // the phone joins the added Wi-Fi: the box is reached again and the new Wi-Fi is shown
        until("Your Wi-Fi", seconds = 60) { driver.step("wait=1000") }
        assertTrue(driver.screenText, driver.screenText.contains("MeshNet"))

        // the e-mail registration: the address is saved on the box
        listOf("click=Next", "wait=3000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("E-mail notifications"))
        listOf("type=:setup@example.org", "click=Next").forEach(driver::step)
        until("is set up", seconds = 60) { driver.step("wait=1000") }
        val email = setup("configuration").getAsJsonObject("email")
        assertEquals(listOf("setup@example.org", "done"), listOf("address", "setupState").map { email.get(it).asString })

        // the update check leads to the finish, which starts the box's firmware update; Done asks
        // which box the app is to work with
        listOf("wait=4000", "click=Done").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Set up the app for this box?"))
        // the box holds the request (a resource it does not hold answers an error)
        setup("updateInformation/startFirmwareUpdate")
    }

    /** The box's setup resource [name] as the stand-in holds it. */
    private fun setup(name: String): JsonObject =
        (URL("http://${box.address}/api/v0/setup/$name").openConnection() as HttpURLConnection)
            .inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject }

    private fun until(text: String, seconds: Int = 20, each: () -> Unit = {}) {
        repeat(seconds / 5) {
            if (driver.screenText.contains(text)) return
            each()
            driver.step("wait=1000")
        }
        assertTrue(driver.screenText, driver.screenText.contains(text))
    }
}
