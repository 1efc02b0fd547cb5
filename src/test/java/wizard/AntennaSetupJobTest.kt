package wizard

import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import android.provider.Settings
import com.google.gson.JsonParser
import java.net.URL
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * The internet module's antenna (1&1 instant start) from the app's start (the start command's
 * steps, a phone's animations on): after the login and the mesh set, the 1&1 provider's instant
 * start tariff is chosen; the box's antenna connection holds the tariff, the line's phone number is
 * typed, the antenna's setup saved and its connection verified; the page's Next saves the phone
 * number on the box and ends the module.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = ["wizard.sandbox.antenna"], shadows = [ShadowPhoneWifi::class])
class AntennaSetupJobTest {

    private val box = BoxStandInProcess.start(internetSetupBox("dsl", "success", "1und1_sofortstart", provider = "1&1 Telecom GmbH"))
    private val driver = AppDriver(null).also { it.box = box }
    private val uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun stopBox() {
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler)
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
    }

    @Test
    fun theAntennaTariffIsSavedAndVerifiedFromTheAppsStart() {
        AndroidKeyStoreStandIn.install()
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
        phoneWifiLink()
        driver.launch()
        Settings.Global.putFloat(driver.activity!!.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        ("click=Next;click=Next;click=Next;click=Search box;wait=5000;click=TelbeVia 7590;wait=2000;" +
            "type=password_field:${box.password};click=Log in;wait=8000;click=Next;wait=3000;click=Next;wait=3000;" +
            "box=restart;wait=6000;click=Next;wait=3000;box=restart;wait=10000;box=restart;wait=30000;click=Next;" +
            "wait=2000;click=Next;wait=5000;click=Internet provider;click=1&1 Telecom GmbH;wait=1000;click=Next;wait=3000;" +
            "click=Next;wait=3000;click=Next;wait=8000;type=Phone number:7654321;type=Area code:0721;click=Next;wait=8000").split(';').forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Checking the internet connection"))
        // its Next saves the phone number and ends the module: the telephony module follows
        "click=Next;wait=5000".split(';').forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Telephone numbers found"))
        val saved = JsonParser.parseString(URL("http://${box.address}/api/v0/setup/configuration/internet/inet1").readText()).asJsonObject
        assertEquals(listOf("1und1_sofortstart", "7654321", "0721"), listOf("tariffUid", "cellPhoneNumber", "areaCode").map { saved.get(it).asString })
    }
}
