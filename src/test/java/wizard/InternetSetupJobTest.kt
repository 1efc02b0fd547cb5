package wizard

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The internet module from the app's start (the start command's steps, a phone's animations on): a
 * box in its setup whose location and diagnosis are done; after the login and the mesh set, the
 * DSL provider is chosen, its login saved on the box, verified and marked done, and the check page
 * shows the connection and lets the user go on.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = ["wizard.sandbox.internet"], shadows = [ShadowPhoneWifi::class])
class InternetSetupJobTest : InternetSetupJob(internetSetupBox("dsl", "success", "telekom_dsl")) {

    @Test
    fun aDslLoginIsSavedVerifiedAndMarkedDoneFromTheAppsStart() {
        startAndTake(
            "click=Next;wait=2000;click=Next;wait=5000;click=Internet provider;click=Telekom;wait=1000;click=Next;wait=3000;" +
            "type=User name:anschluss@example;type=Password:secret;click=Next;wait=8000")
        assertTrue(driver.screenText, driver.screenText.contains("Your box is connected to the internet"))
        val saved = savedConnection()
        assertEquals(listOf("anschluss@example", "done"),
            listOf(saved.getAsJsonObject("authentication").get("username").asString, saved.get("setupState").asString))
        // its Next ends the module
        driver.step("click=Next")
        assertTrue(driver.screenText, !driver.screenText.contains("The internet connection is checked"))
    }
}
