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
 * The internet module's mobile branch from the app's start (the start command's steps, a phone's
 * animations on): the box's modem needs input and detects no tariff, so the user picks a custom
 * APN, types it and takes DHCP; the APN is saved on the box and the check page shows the connection.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = ["wizard.sandbox.mobile"], shadows = [ShadowPhoneWifi::class])
class MobileSetupJobTest {

    private val box = BoxStandInProcess.start(internetSetupBox("mobile", "inputNeeded", "telekom_mobile"))
    private val driver = AppDriver(null).also { it.box = box }
    private val uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun stopBox() {
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler)
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
    }

    @Test
    fun aCustomApnIsSavedWithDhcpFromTheAppsStart() {
        AndroidKeyStoreStandIn.install()
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
        phoneWifiLink()
        driver.launch()
        Settings.Global.putFloat(driver.activity!!.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        ("click=Next;click=Next;click=Next;click=Search box;wait=5000;click=TelbeVia 7590;wait=2000;" +
            "type=password_field:${box.password};click=Log in;wait=8000;click=Next;wait=3000;click=Next;wait=3000;" +
            "box=restart;wait=6000;click=Next;wait=3000;box=restart;wait=10000;box=restart;wait=30000;click=Next;" +
            "wait=2000;click=Next;wait=5000;click=Internet provider;click=Telekom;wait=1000;click=Next;wait=8000;" +
            "click=Custom settings;click=Next;wait=3000;type=Enter the APN:apn.example;click=Next;wait=3000;" +
            "click=DHCP (without access data);click=Next;wait=15000").split(';').forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Your box is connected to the internet"))
        val saved = JsonParser.parseString(URL("http://${box.address}/api/v0/setup/configuration/internet/inet1").readText()).asJsonObject
        assertEquals(listOf("apn.example", "telekom_mobile", "done"),
            listOf(saved.get("accessPointName").asString, saved.get("tariffUid").asString, saved.get("setupState").asString))
    }
}
