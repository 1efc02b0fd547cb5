package de.zalriza.android.one.receiver

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.Fingerprint
import host.StandInBox
import java.net.URI
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * The box shows another certificate than the one the app trusts: a box call of the timeline tab's
 * loaders fails its check, the certificate dialog asks the user, and "Trust certificate" makes the
 * box's connection trust the new one.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process.
@Config(instrumentedPackages = ["sslerror.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
class SslErrorJobTest {

    private lateinit var box: BoxStandInProcess
    private val driver = AppDriver(null)
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun startBox() {
        AndroidKeyStoreStandIn.install()
        box = StandInBox.start()
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
    }

    @After
    fun stopBox() {
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
    }

    @Test
    fun anotherCertificateShowsTheDialogAndTrustingItIsKept() {
        // the stand-in saved as the current box, with the certificate the app trusted before (the box has a new one)
        val stored = TelbeVia(name = "Home box", uriField = URI("http://${box.address}:49000"))
        stored.setMacA(StandInBox.MAC)
        stored.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
        }
        stored.certificateFingerprint = CertificateFingerprint(StandInBox.MAC, "SHA256:" + "00".repeat(32), "SHA256:" + "11".repeat(32))
        TelbeViaDao().saveTelbeVia(stored) {}
        PreferenceHelper.setCurrentMacA(StandInBox.MAC)

        driver.launch()
        driver.step("tab=timeline")
        StandInBox.waitFor(60) { driver.settle(); driver.screenText.contains("Trust certificate") }
        driver.step("click=Trust certificate")

        assertEquals(Fingerprint(box.certificate, Fingerprint.Type.SHA1), RepositoryProvider.getBoxConnection(StandInBox.MAC).fingerprint)
    }
}
