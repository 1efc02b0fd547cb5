package app.zaltetia

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.test.core.app.ApplicationProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.Fingerprint
import java.net.URI
import java.nio.file.Paths
import keystore.AndroidKeyStoreStandIn
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetworkInfo
import android.content.Intent
import de.zalriza.android.one.activities.MainActivity
import de.zalriza.android.one.activities.StartActivity
import org.robolectric.Robolectric

/**
 * The box scan: the app starts with its box saved (as the login leaves it), the main screen runs the
 * scan, and the box's smart home devices are read from the box stand-in and stored for the box.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["boxscan.sandbox"]) // a sandbox of its own: the app's executors and repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class BoxScanJobTest {

    @Test
    fun startFillsTheBoxSmartHomeDevices() = BoxStandInProcess.start(
        Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json")
    ).use { box ->
        save(ApplicationProvider.getApplicationContext(), box)
        // the launcher activity, then the main screen it starts (not drawn: its animations would
        // hold the host's frames)
        val start = Robolectric.buildActivity(StartActivity::class.java).create().start().resume()
        var main: Intent? = null
        waitFor { shadowOf(start.get()).nextStartedActivity?.also { main = it } != null }
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        run.AppDriver(null).bindAppServices()
        val open = { Robolectric.buildActivity(MainActivity::class.java, main).create().start().resume() }
        open()
        val smartHome = RepositoryProvider.getSmartHomeRepository()
        // a failed scan stays empty until the app's next start; the user opens the app again (its start scans the box)
        waitFor(reopen = { open() }) { smartHome.getDevices(MAC).isNotEmpty() }
        assertEquals(listOf("Coffee machine", "Heating", "Lamp"), smartHome.getDevices(MAC).map { it.getName() }.sorted())
        waitFor { smartHome.getGroups(MAC).isNotEmpty() }
        val group = smartHome.getGroups(MAC).single()
        println("[test] group ${group.getName()} members ${smartHome.getDevicesInGroup(group).map { it.getName() }} templates ${smartHome.getTemplates(MAC).map { it.getName() + ":" + smartHome.getDevicesByTemplate(it).map { d -> d.getName() } }}")
        assertEquals("Living room", group.getName())
    }

    private fun save(context: Context, box: BoxStandInProcess) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        AndroidKeyStoreStandIn.install()
        val telbeVia = TelbeVia(name = "Home box", uriField = URI("https://${box.address}:${box.securityPort}"))
        telbeVia.setMacA(MAC)
        telbeVia.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
            isVerifyCertificate = true
        }
        telbeVia.certificateFingerprint = CertificateFingerprint(
            MAC,
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        TelbeViaDao().saveTelbeVia(telbeVia) {}
        PreferenceHelper.setCurrentMacA(MAC)
        waitFor { RepositoryProvider.getTelbeViaRepository().getCurrent() != null }
    }

    /**
     * Lets the app work (its main thread's clock runs on) until [condition] holds, for up to 60 s of the
     * app's time (a busy machine runs the app's work more slowly); [reopen] runs once, halfway.
     */
    private fun waitFor(reopen: () -> Unit = {}, condition: () -> Boolean) {
        repeat(1200) {
            if (condition()) return
            if (it == 600) reopen()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        error("timed out")
    }

    companion object {
        const val MAC = "AABBCC000000"
    }
}
