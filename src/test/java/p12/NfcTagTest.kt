package p12

import android.content.Context
import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import boxstandin.BoxStandInProcess
import client.ClientCredentials
import client.FritzBoxClient
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.activities.NfcHandlerActivity
import de.zalriza.android.one.activities.NfcWriterActivity
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.SHSwitch
import de.zalriza.android.one.database.models.SmartHomeDevice
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.utils.NfcHelper
import de.zalriza.efa.api.models.Fingerprint
import keystore.AndroidKeyStoreStandIn
import lua.SmartHomeLuaService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.SmartHomeQueries
import java.net.URI
import java.nio.file.Paths

/**
 * A smart home device written to an NFC tag, and the tag read: the app switches the device on
 * the box stand-in. The repositories live as long as the process: this class keeps a sandbox of
 * its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [NfcTagStandIn.ShadowTagTechnology::class, NfcTagStandIn.ShadowNdef::class],
    instrumentedPackages = ["provider"]
)
class NfcTagTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            box = BoxStandInProcess.start(Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json"))
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val lamp = "08761 0000434"

    /** The device's Wi-Fi (Robolectric's default networks: mobile data and Wi-Fi) has internet. */
    @Suppress("DEPRECATION")
    private fun withInternetOnTheWifi() {
        val connectivityManager = context.getSystemService(android.net.ConnectivityManager::class.java)
        val wifi = connectivityManager.allNetworks.first {
            connectivityManager.getNetworkCapabilities(it)?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) == true
        }
        val capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivityManager).setNetworkCapabilities(wifi, capabilities)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun storeBoxAndLamp() {
        AndroidKeyStoreStandIn.install()
        withInternetOnTheWifi()
        val stored = TelbeVia(name = "Home box", uriField = URI("http://${box.address}:49000"))
        stored.setMacA("AABBCC000000")
        stored.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
        }
        stored.certificateFingerprint = de.zalriza.android.one.database.models.CertificateFingerprint(
            "AABBCC000000",
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        TelbeViaDao().saveTelbeVia(stored) {}
        PreferenceHelper.setCurrentMacA("AABBCC000000")
        // the app finds the box in its home network
        waitFor { RepositoryProvider.getConnectivityHandler().getBoxConnectionState2("AABBCC000000").isLocal() }
        SmartHomeDevice().apply {
            id = 17
            identifier = lamp
            name = "Lamp"
            macA = "AABBCC000000"
            smartHomeSwitch = SHSwitch(0, 0, "manuell", 0, false, false)
        }.save()
    }

    private fun lampStateOnTheBox(): Int {
        val client = FritzBoxClient.RootClientBuilder(box.address, box.securityPort)
            .setCredentials(ClientCredentials(box.user, box.password))
            .setFingerprintApi(object : app.api.FingerprintApi {
                override fun getFingerprint() = Fingerprint(box.certificate, Fingerprint.Type.SHA256)
                override fun getFingerprintType() = Fingerprint.Type.SHA256
                override fun setFingerprint(value: Fingerprint?) = Unit
                override fun getFingerprints() = listOf(getFingerprint())
            })
            .build()
        try {
            return SmartHomeLuaService(client).getSmartHomeList().devices.first { it.identifier == lamp }.smartHomeSwitch.state
        } finally {
            client.release()
        }
    }

    @Test
    fun aDeviceWrittenToATagIsSwitchedWhenTheTagIsRead() {
        storeBoxAndLamp()
        shadowOf(context.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true)
        org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true)

        // write: the writer screen, a tag held to the device
        val writer = Robolectric.buildActivity(
            NfcWriterActivity::class.java, Intent(context, NfcWriterActivity::class.java).putExtra("device_id", lamp)
        ).setup()
        writer.newIntent(Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, NfcTagStandIn.tag()))
        val message = NfcTagStandIn.written!!
        assertEquals(NfcHelper.MIME_TYPE, message.records[0].toMimeType())
        assertEquals(lamp, String(message.records[0].payload))

        // read: the system hands the tag's message to the handler
        val read = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf<NdefMessage>(message))
        Robolectric.buildActivity(NfcHandlerActivity::class.java, read).setup()
        waitFor { SmartHomeQueries.findSmartHomeBase(lamp)!!.smartHomeSwitch!!.state == 1 }
        assertEquals(1, lampStateOnTheBox())
        assertEquals(1, SmartHomeQueries.findSmartHomeBase(lamp)!!.smartHomeSwitch!!.state)
    }
}
