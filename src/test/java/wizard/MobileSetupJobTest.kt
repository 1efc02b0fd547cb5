package wizard

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The internet module's mobile branch from the app's start (the start command's steps, a phone's
 * animations on): the box's modem needs input and detects no tariff, so the user picks a custom
 * APN, types it and takes DHCP; the APN is saved on the box and the check page shows the connection.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = ["wizard.sandbox.mobile"], shadows = [ShadowPhoneWifi::class])
class MobileSetupJobTest : InternetSetupJob(internetSetupBox("mobile", "inputNeeded", "telekom_mobile")) {

    @Test
    fun aCustomApnIsSavedWithDhcpFromTheAppsStart() {
        startAndTake(
            "click=Next;wait=2000;click=Next;wait=5000;click=Internet provider;click=Telekom;wait=1000;click=Next;wait=8000;" +
            "click=Custom settings;click=Next;wait=3000;type=Enter the APN:apn.example;click=Next;wait=3000;" +
            "click=DHCP (without access data);click=Next;wait=15000")
        assertTrue(driver.screenText, driver.screenText.contains("Your box is connected to the internet"))
        val saved = savedConnection()
        assertEquals(listOf("apn.example", "telekom_mobile", "done"),
            listOf(saved.get("accessPointName").asString, saved.get("tariffUid").asString, saved.get("setupState").asString))
    }
}
