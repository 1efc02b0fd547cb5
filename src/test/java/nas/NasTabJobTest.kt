package nas

import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.NASCredentials
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.StorageInfo
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.efa.api.models.Fingerprint
import java.net.URI
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * The NAS tab from the app's start: a box used securely with certificate checking (as the login
 * saves a box whose remote access is on) shows the tab, which lists the box's storage; a folder opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["nas.NasTabJobTest.sandbox"]) // a sandbox of its own: the repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class NasTabJobTest {

    @Test
    fun theNasTabListsTheStorageAndOpensAFolder() = NasBox(
        mapOf("Photos/holiday.jpg" to "JPEG".toByteArray(), "readme.txt" to "Files".toByteArray())
    ).use { nas ->
        AndroidKeyStoreStandIn.install()
        val driver = AppDriver(null)
        driver.onHomeWifi()
        saveSecureBox(nas.box)
        driver.launch()

        listOf("tab=nas", "wait=3000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Photos"))
        assertTrue(driver.screenText, driver.screenText.contains("readme.txt"))

        listOf("click=Photos", "wait=2000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("holiday.jpg"))
    }

    /** The stand-in saved as the current box as the login saves one used over HTTPS with its certificate checked. */
    private fun saveSecureBox(box: BoxStandInProcess) {
        val stored = TelbeVia(name = "Home box", uriField = URI("https://${box.address}:${box.securityPort}"))
        stored.setMacA(NasBox.MAC)
        stored.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
            isVerifyCertificate = true
        }
        stored.nasCredentials = NASCredentials().apply {
            user = box.user
            password = box.password
        }
        stored.storageInfo = StorageInfo(macAddressField = NasBox.MAC, isFtpEnable = true)
        stored.certificateFingerprint = CertificateFingerprint(
            NasBox.MAC,
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        TelbeViaDao().saveTelbeVia(stored) {}
        PreferenceHelper.setCurrentMacA(NasBox.MAC)
    }
}
