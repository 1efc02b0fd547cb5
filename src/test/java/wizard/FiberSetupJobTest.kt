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
 * The internet module's fiber branch from the app's start (the start command's steps): the mesh
 * set's repeater on the fibre modem (ONT), a fiber line without light shows its page; once the
 * line has light, the login is saved, verified and marked done.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = ["wizard.sandbox.internetfiber"], shadows = [ShadowPhoneWifi::class])
class FiberSetupJobTest {

    private val box = BoxStandInProcess.start(internetSetupBox("fiber", "fiberNoLight", "telekom_fiber", 10))
    private val driver = AppDriver(null).also { it.box = box }
    private val uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun stopBox() {
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler)
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
    }

    @Test
    fun aFiberLineWithoutLightShowsItsPageAndGoesOnOnceItHasLight() {
        AndroidKeyStoreStandIn.install()
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
        phoneWifiLink()
        driver.launch()
        Settings.Global.putFloat(driver.activity!!.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        ("click=Next;click=Next;click=Next;click=Search box;wait=5000;click=TelbeVia 7590;wait=2000;" +
            "type=password_field:${box.password};click=Log in;wait=8000;click=Next;wait=3000;click=Next;wait=3000;" +
            "box=restart;wait=6000;click=Next;wait=3000;box=restart;wait=10000;box=restart;wait=30000;" +
            "click=Fibre modem (ONT);click=Next;wait=3000;click=Next;wait=28000;box=restart;wait=10000;box=restart;" +
            "wait=30000;click=Internet provider;click=Telekom;wait=1000;click=Next;wait=8000").split(';').forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("No light on the fiber line"))
        "fiber=light;wait=15000;click=Next;wait=8000;type=User name:glas@example;type=Password:secret;click=Next;wait=8000"
            .split(';').forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Your box is connected to the internet"))
        val saved = JsonParser.parseString(URL("http://${box.address}/api/v0/setup/configuration/internet/inet1").readText()).asJsonObject
        assertEquals(listOf("glas@example", "done"),
            listOf(saved.getAsJsonObject("authentication").get("username").asString, saved.get("setupState").asString))
    }
}
