package wizard

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The internet module's fiber branch from the app's start (the start command's steps): the mesh
 * set's repeater on the fibre modem (ONT), a fiber line without light shows its page; once the
 * line has light, the login is saved, verified and marked done.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = ["wizard.sandbox.internetfiber"], shadows = [ShadowPhoneWifi::class])
class FiberSetupJobTest : InternetSetupJob(internetSetupBox("fiber", "fiberNoLight", "telekom_fiber", 10)) {

    @Test
    fun aFiberLineWithoutLightShowsItsPageAndGoesOnOnceItHasLight() {
        startAndTake(
            "click=Fibre modem (ONT);click=Next;wait=3000;click=Next;wait=28000;box=restart;wait=10000;box=restart;" +
            "wait=30000;click=Internet provider;click=Telekom;wait=1000;click=Next;wait=8000")
        assertTrue(driver.screenText, driver.screenText.contains("No light on the fiber line"))
        "fiber=light;wait=15000;click=Next;wait=8000;type=User name:glas@example;type=Password:secret;click=Next;wait=8000"
            .split(';').forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Your box is connected to the internet"))
        val saved = savedConnection()
        assertEquals(listOf("glas@example", "done"),
            listOf(saved.getAsJsonObject("authentication").get("username").asString, saved.get("setupState").asString))
    }
}
