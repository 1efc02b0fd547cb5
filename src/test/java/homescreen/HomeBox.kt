package homescreen

import android.os.Looper
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.Fingerprint
import java.net.URI
import java.time.Duration
import host.StandInBox
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import run.AppDriver

/**
 * Test support for the home screen and home network jobs: the box stand-in (its data file) saved
 * as the current box, as the login saves it, and the app started from the launcher on it.
 */
object HomeBox {
    const val MAC = StandInBox.MAC

    fun start(): BoxStandInProcess = StandInBox.start()

    /**
     * The app started from the launcher with [box] saved as the current box; it shows the home tab's
     * devices. The phone is on the box's Wi-Fi, or with [homeWifi] false on mobile data only.
     */
    fun startApp(box: BoxStandInProcess, homeWifi: Boolean = true): AppDriver {
        AndroidKeyStoreStandIn.install()
        val driver = AppDriver(null)
        if (homeWifi) driver.onHomeWifi()
        val telbeVia = TelbeVia(name = "TelbeVia Stand-in", uriField = URI("http://${box.address}:49000"))
        telbeVia.setMacA(MAC)
        telbeVia.model = "TelbeVia 7590"
        telbeVia.firmwareVersion = "154.07.57"
        telbeVia.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
        }
        telbeVia.certificateFingerprint = CertificateFingerprint(
            MAC,
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        TelbeViaDao().saveTelbeVia(telbeVia) {}
        PreferenceHelper.setCurrentMacA(MAC)
        driver.launch()
        // the home tab polls the box's devices 10 s after its start
        for (i in 0 until 30) {
            if (driver.screenText.contains("laptop")) break
            step(driver, "wait=500")
        }
        return driver
    }

    /** Runs [steps] on the app. */
    fun step(driver: AppDriver, vararg steps: String) = steps.forEach(driver::step)

    /** The box's host at [ip], as the box reports it now (read through the app's home network repository). */
    fun host(ip: String): NetworkDevice {
        val devices = runBlocking {
            RepositoryProvider.getHomeNetworkRepository().getNetworkDevices(MAC)
                .first { it is DomainResult.SuccessResult } as DomainResult.SuccessResult
        }
        return devices.data.first { it.getIpAddress() == ip }
    }

    fun waitFor(seconds: Int = 60, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // the main looper's clock moves on, so that frames are drawn and delays end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }
}
