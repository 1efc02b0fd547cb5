package p12

import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.activities.NfcWriterActivity
import de.zalriza.android.one.utils.NfcHelper
import keystore.AndroidKeyStoreStandIn
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import run.AppDriver
import run.NfcTagStandIn
import host.StandInBox

/**
 * A smart home device written to the phone's NFC tag (the writer, as `-Drun.activity` starts it),
 * then, after the app's start and login, the tag held to the phone: the app switches the device
 * on the box stand-in. The driver's `nfc` steps hand the tag over as the system does.
 */
@RunWith(RobolectricTestRunner::class)
// a first start: a sandbox whose repositories hold no box yet
@Config(instrumentedPackages = ["p12.NfcTagTest"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class NfcTagTest {

    @Test
    fun aDeviceWrittenToATagIsSwitchedWhenTheTagIsRead() {
        val lamp = "08761 0000434"
        AndroidKeyStoreStandIn.install()
        BoxStandInProcess.start(Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json")).use { box ->
            System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
            val driver = AppDriver(null)
            driver.onHomeWifi()
            driver.launch(NfcWriterActivity::class.java.name, "device_id=$lamp")
            driver.step("nfc")
            val record = NfcTagStandIn.written!!.records[0]
            assertEquals(NfcHelper.MIME_TYPE, record.toMimeType())
            assertEquals(lamp, String(record.payload))

            listOf("wait=2000", "restart", "click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000",
                "click=TelbeVia 7590", "type=password_field:${box.password}", "click=Log in", "wait=8000").forEach(driver::step)
            P12Box.smartHomeLoaded(driver)
            driver.step("nfc")
            StandInBox.waitFor { P12Box.switchStateOnTheBox(box, lamp) == 1 }
        }
    }
}
