package de.zalriza.android.avm_qr_code_scanner

import android.graphics.Bitmap
import android.graphics.Color
import android.net.wifi.WifiNetworkSuggestion
import android.provider.Settings
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioActivity
import java.io.File
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import run.AppDriver
import wizard.boxInItsInitialSetup

/**
 * The QR code scan from the app's start: "Search box" → "Set up a new box" → "Scan QR code", the
 * camera sees a box's Wi-Fi code; the scanner hands it to the box search, which asks the phone to
 * add the code's Wi-Fi (the system's dialog). Once the phone is on that Wi-Fi, the search goes on:
 * it finds the new box (its setup assistant has not run), logs in with the code's box password (no
 * one types it), and the setup opens.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: a first start must find no box that earlier tests' repositories saved.
@Config(instrumentedPackages = ["qrscan.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
class QrCodeScanJobTest {

    private lateinit var box: BoxStandInProcess
    private val driver = AppDriver(null)
    private val picture = File.createTempFile("qr-frame", ".png")
    // the wizard's screen makes every later uncaught exception end the process (the test JVM)
    private val uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun startBox() {
        AndroidKeyStoreStandIn.install()
        box = BoxStandInProcess.start(boxInItsInitialSetup())
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
    }

    @After
    fun stopBox() {
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler)
        System.clearProperty("camera.frame")
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
        picture.delete()
    }

    /** What the camera sees: [text] as a QR code, drawn with ZXing's encoder. */
    private fun cameraSees(text: String) {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty("camera.frame", picture.path)
    }

    @Test
    fun aScannedWifiCodeIsHandedToTheBoxSearchWhichGoesOnWithItOnceThePhoneIsOnItsWifi() {
        cameraSees("WIFI:T:WPA;S:Attic Net;P:kettle-42;F:${box.password};;")
        driver.launch()
        // a phone with its animations on (the test app turns them off): the onboarding goes on once
        // its search animation has played twice
        Settings.Global.putFloat(driver.activity!!.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000", "click=Set up a new box", "click=Scan QR code")
            .forEach(driver::step)

        val added = driver.opened.last { it.action == Settings.ACTION_WIFI_ADD_NETWORKS }
        val wifi = added.getParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST, WifiNetworkSuggestion::class.java)!!.single()
        assertEquals(listOf("Attic Net", "kettle-42"), listOf(wifi.ssid, wifi.passphrase))
        // the phone joins it (the driver), the search finds the box again and logs in: the setup opens
        repeat(10) { if (driver.activity !is PelriRioActivity) driver.step("wait=1000") }
        assertTrue("${driver.activity}: ${driver.screenText}", driver.activity is PelriRioActivity)
        assertTrue(driver.screenText, driver.screenText.contains("Connected to TelbeVia 7590"))
    }

    @Test
    @Config(instrumentedPackages = ["qrscan.invalid"])
    fun aCodeThatIsNoBoxsIsReadOnceByTheScreensOneCamera() {
        cameraSees("Hello from the attic")
        driver.launch()
        Settings.Global.putFloat(driver.activity!!.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000", "click=Set up a new box", "click=Scan QR code", "wait=5000")
            .forEach(driver::step)

        // the scanner waits for another code; the hint comes and goes (3 s), the screen recomposes,
        // and its one camera (one bound controller, its one frame) has read the code once
        assertEquals(driver.screenText, 1, Logger.readEntries().count { it.contains("onScanFailed") })
    }
}
