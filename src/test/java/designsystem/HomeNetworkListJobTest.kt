package designsystem

import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.efa.api.models.Fingerprint
import host.StandInBox
import java.net.URI
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * The home network list from the app's start: on the home tab, "Home network" opens the list,
 * whose rows (the mesh view, the group headers and the device cards) are bound through the app's
 * binding mapper, and it shows the box stand-in's devices.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["designsystem.HomeNetworkListJobTest.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeNetworkListJobTest {

    private lateinit var box: BoxStandInProcess
    private val driver = AppDriver(java.io.File("target/screens-homenetwork").apply { mkdirs() })

    @Before
    fun startBox() {
        AndroidKeyStoreStandIn.install()
        box = StandInBox.start()
        driver.onHomeWifi()
    }

    @After
    fun stopBox() = box.close()

    @Test
    fun homeNetworkListsTheBoxDevices() {
        saveStandInAsCurrentBox()
        driver.launch()
        listOf("click=Home network", "wait=4000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Mobilteil 1"))
    }

    /** The stand-in saved as the current box, as the login saves it. */
    private fun saveStandInAsCurrentBox() {
        val stored = TelbeVia(name = "Home box", uriField = URI("http://${box.address}:49000"))
        stored.setMacA(StandInBox.MAC)
        stored.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
        }
        stored.certificateFingerprint = CertificateFingerprint(
            StandInBox.MAC,
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        TelbeViaDao().saveTelbeVia(stored) {}
        PreferenceHelper.setCurrentMacA(StandInBox.MAC)
    }
}
