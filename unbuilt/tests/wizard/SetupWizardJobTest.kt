package wizard

import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.zalriza.android.one.pelririo.PelriRioActivity
import host.StandInBox
import java.nio.file.Files
import java.nio.file.Path
import java.security.KeyStore
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import run.AppDriver

/** The stand-in's box in its initial setup: assistant not run, its setup REST resource filled. */
// boxInItsInitialSetup() stands in src/test/java/wizard/SetupBox.kt

/**
 * The phone trusts the box's certificate: the box search reads a box's setup assistant status over
 * HTTPS before any login (UpnpDeviceStager), with no certificate of the box accepted yet.
 */
internal fun phoneTrusts(box: BoxStandInProcess) {
    val store = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("box", box.certificate) }
    val file = Files.createTempFile("box-trust", ".p12")
    Files.newOutputStream(file).use { store.store(it, "standin".toCharArray()) }
    System.setProperty("javax.net.ssl.trustStore", file.toString())
    System.setProperty("javax.net.ssl.trustStorePassword", "standin")
    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
}

/**
 * The setup wizard from the app's start: a box whose setup assistant has not run yet is found by
 * the box search, the login hands it to the wizard (PelriRioActivity), which loads the box's setup
 * and shows its first step.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SetupWizardJobTest {

    private lateinit var box: BoxStandInProcess
    private val driver = AppDriver(null)

    @Before
    fun startBox() {
        AndroidKeyStoreStandIn.install()
        box = BoxStandInProcess.start(boxInItsInitialSetup())
        phoneTrusts(box)
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
    }

    @After
    fun stopBox() {
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        System.clearProperty("javax.net.ssl.trustStore")
        box.close()
    }

    @Test
    fun aBoxInItsInitialSetupOpensTheWizardAtItsLoadingStep() {
        driver.launch()
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000",
            "click=TelbeVia 7590", "wait=2000", "type=password_field:${box.password}", "click=Log in", "wait=8000")
            .forEach(driver::step)

        assertTrue("${driver.activity}", driver.activity is PelriRioActivity)
        // the first step: the box is loaded ("Connecting to" / "Connected to" its model)
        assertTrue(driver.screenText, driver.screenText.contains("TelbeVia 7590"))
    }
}
