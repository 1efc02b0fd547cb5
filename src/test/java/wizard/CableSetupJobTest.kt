package wizard

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The internet module's cable branch from the app's start (the start command's steps, a phone's
 * animations on): the cable tariff is saved, the cable modem's page waits for the box's connection,
 * the check page shows it established and it is marked done at the box; Next ends the module.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = ["wizard.sandbox.cable"], shadows = [ShadowPhoneWifi::class])
class CableSetupJobTest : InternetSetupJob(internetSetupBox("cable", "success", "telekom_cable")) {

    @Test
    fun aCableTariffIsSavedAndItsConnectionMarkedDoneFromTheAppsStart() {
        startAndTake(
            "click=Next;wait=2000;click=Next;wait=5000;click=Internet provider;click=Telekom;wait=1000;click=Next;wait=15000")
        assertTrue(driver.screenText, driver.screenText.contains("Internet connection established"))
        val saved = savedConnection()
        assertEquals(listOf("telekom_cable", "done"), listOf(saved.get("tariffUid").asString, saved.get("setupState").asString))
        // its Next ends the module
        driver.step("click=Next")
        assertTrue(driver.screenText, !driver.screenText.contains("Internet connection established"))
    }
}
