package de.zalriza.android.one.network.boxconnection

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.database.DatabaseManager
import boxstandin.BoxStandInProcess
import connection2.ConnectionProvider
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.Fingerprint
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import keystore.AndroidKeyStoreStandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import host.StandInBox

/**
 * The login session with the box: the box stand-in ends each session after a second, and the
 * box's client, as the app's box connection manager keeps it, logs in again on its next call.
 * The repositories live as long as the process: this class keeps a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["de.zalriza.android.one.network"])
class BoxSessionJobTest {

    companion object {
        private lateinit var box: BoxStandInProcess
        private lateinit var data: Path

        @BeforeClass
        @JvmStatic
        fun startBox() {
            val boxData = Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json")
            data = Files.createTempFile("box", ".json")
            Files.writeString(data, Files.readString(boxData).replace("\"sessionSeconds\": 600", "\"sessionSeconds\": 1"))
            box = BoxStandInProcess.start(data)
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
            Files.deleteIfExists(data)
        }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun sessionThatTheBoxEndedIsRenewed() {
        AndroidKeyStoreStandIn.install()
        DatabaseManager.init(context)
        val telbeVia = TelbeVia(name = "Home box", uriField = URI("http://${box.address}:49000"))
        telbeVia.setMacA("AABBCC000000")
        telbeVia.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
        }
        telbeVia.certificateFingerprint = CertificateFingerprint(
            "AABBCC000000",
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        TelbeViaDao().saveTelbeVia(telbeVia) {}
        // the app's start (OneApplication) has set the repositories up already; a bare host has not
        if (context.applicationContext !is de.zalriza.android.one.OneApplication) {
            RepositoryProvider.initialize(context, object : ConnectionProvider {
                override suspend fun connect(context: Context, macA: String) = Unit
                override fun disconnect(context: Context) = Unit
            }, {}, {})
        }
        val certificates = RepositoryProvider.getBoxConnection("AABBCC000000")
        StandInBox.waitFor { certificates.isTrusted() }
        StandInBox.waitFor { RepositoryProvider.getConnectivityHandler().getBoxConnectionState2("AABBCC000000") is BoxConnectionState.Lan }
        val client = BoxConnectionManagerProvider.getManager().getClient("AABBCC000000")
        assertEquals(5, client.homeNetworkApi.hostList.size)
        val sessions = box.sessions()

        Thread.sleep(1_500)

        // The box refuses the ended session; the client logs in again (a new session) and the
        // call still answers.
        assertEquals(5, client.homeNetworkApi.hostList.size)
        assertTrue(box.sessions() > sessions)
    }
}
