package wizard

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The internet module's antenna (1&1 instant start) from the app's start (the start command's
 * steps, a phone's animations on): after the login and the mesh set, the 1&1 provider's instant
 * start tariff is chosen; the box's antenna connection holds the tariff, the line's phone number is
 * typed, the antenna's setup saved and its connection verified; the page's Next saves the phone
 * number on the box, marks the connection done and ends the module.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = ["wizard.sandbox.antenna"], shadows = [ShadowPhoneWifi::class])
class AntennaSetupJobTest : InternetSetupJob(internetSetupBox("dsl", "success", "1und1_sofortstart", provider = "1&1 Telecom GmbH")) {

    @Test
    fun theAntennaTariffIsSavedAndVerifiedFromTheAppsStart() {
        startAndTake(
            "click=Next;wait=2000;click=Next;wait=5000;click=Internet provider;click=1&1 Telecom GmbH;wait=1000;click=Next;wait=3000;" +
            "click=Next;wait=3000;click=Next;wait=8000;type=Phone number:7654321;type=Area code:0721;click=Next;wait=8000")
        assertTrue(driver.screenText, driver.screenText.contains("Checking the internet connection"))
        // its Next saves the phone number and ends the module: the telephony module follows
        "click=Next;wait=5000".split(';').forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Telephone numbers found"))
        val saved = savedConnection()
        assertEquals(listOf("1und1_sofortstart", "7654321", "0721", "done"), listOf("tariffUid", "cellPhoneNumber", "areaCode", "setupState").map { saved.get(it).asString })
    }
}

/**
 * The same job with the antenna's SIM waiting for its PIN (the box's connection holds the tariff and
 * needs input): a valid PIN typed, then edited to an invalid one, and Next: the earlier PIN is not
 * sent in place of the one shown.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = ["wizard.sandbox.antennapin"], shadows = [ShadowPhoneWifi::class])
class AntennaPinJobTest : InternetSetupJob(internetSetupBox("dsl", "inputNeeded", "1und1_sofortstart", provider = "1&1 Telecom GmbH", connectedTariff = "1und1_sofortstart")) {

    @Test
    fun aPinEditedToAnInvalidOneDoesNotSendTheEarlierValidOne() {
        startAndTake(
            "click=Next;wait=2000;click=Next;wait=5000;click=Internet provider;click=1&1 Telecom GmbH;wait=1000;click=Next;wait=3000;" +
            "click=Next;wait=3000;click=Next;wait=8000")
        assertTrue(driver.screenText, driver.screenText.contains("Enter the PIN of the SIM card"))
        "type=:1234;type=:12;click=Next;wait=3000;type=Phone number:7654321;type=Area code:0721;click=Next;wait=8000".split(';').forEach(driver::step)
        assertNotEquals("1234", savedConnection().getAsJsonObject("authentication")?.getAsJsonObject("mobile")?.get("pin")?.asString)
    }
}
