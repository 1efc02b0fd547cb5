package de.zalriza.android.one.network.boxconnection

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.boxstatus.ConnectionStatusView
import app.database.ModelStore
import boxstandin.BoxStandInProcess
import connection2.ConnectionProvider
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObservable
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.RemoteAccess
import de.zalriza.android.one.database.models.RootCredentials
import de.zalriza.android.one.database.models.SecureString
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.Fingerprint
import java.net.URI
import java.nio.file.Paths
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import keystore.AndroidKeyStoreStandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import host.StandInBox

/**
 * The box's connection state as the app's own wiring (RepositoryProvider, ConnectivityHandler,
 * ConnectionStateMonitor) detects it for boxes stored in the database, against the box stand-in.
 * The repositories live as long as the process: this class keeps a sandbox of its own, and each
 * test stores a box of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["de.zalriza.android.boxconnectionstate"])
class ConnectionStateJobTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        /** An address at which nothing answers. */
        private const val NOWHERE = "127.0.0.251"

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

    /** Stores the box as the app keeps it once it was set up, then starts the repositories. */
    private fun store(macA: String, localIp: String, remoteHost: String?) {
        AndroidKeyStoreStandIn.install()
        withInternetOnTheWifi()
        val telbeVia = TelbeVia(name = "Home box", uriField = URI("http://$localIp:49000"))
        telbeVia.setMacA(macA)
        telbeVia.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(localIp)
            // ddnsHost is always the MAC. Only with a remoteHost is that host handed to
            // setPassword, DDNS enabled and port 44443 set, so a null remoteHost leaves DDNS
            // unset.
            remoteAccessField = RemoteAccess().apply {
                ddnsHost = macA
                if (remoteHost != null) {
                    setPassword(remoteHost)
                    isDdnsEnabled = true
                    port = 44443
                }
            }
        }
        telbeVia.certificateFingerprint = CertificateFingerprint(
            macA,
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        // Reading connectivityHandler throws UninitializedPropertyAccessException until
        // RepositoryProvider.initialize has run. This tells the first store() of the process apart
        // from later ones without a flag of its own.
        val initialized = try {
            RepositoryProvider.connectivityHandler
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }
        if (!initialized) {
            app.database.DatabaseManager.init(context)
        }
        // The remote access record is saved on its own before the box record. Both are saved after
        // the database init and before initialize, so the record is already stored when the
        // repositories start.
        ModelStore.save(telbeVia.soapCredentialsField!!.remoteAccessField)
        TelbeViaDao().saveTelbeVia(telbeVia) {}
        if (!initialized) {
            // A connection provider whose connect and disconnect do nothing, with two empty
            // callbacks; later tests keep this instance.
            RepositoryProvider.initialize(context, object : ConnectionProvider {
                override suspend fun connect(context: Context, macA: String) = Unit
                override fun disconnect(context: Context) = Unit
            }, {}, {})
        }
        // Trust in the box's certificate is read from the database before the box is reached.
        val certificates = RepositoryProvider.getBoxConnection(macA)
        StandInBox.waitFor { certificates.isTrusted() }
    }

    /** The client's Wi-Fi (Robolectric's default networks: mobile data and Wi-Fi) has internet. */
    @Suppress("DEPRECATION")
    private fun withInternetOnTheWifi() {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
        // Takes the first Wi-Fi network among Robolectric's defaults; first() throws if there is
        // none.
        val wifi = connectivityManager.allNetworks.first {
            connectivityManager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        }
        // Replaces that network's capabilities with Wi-Fi transport, internet and validated, so
        // the client counts as online over Wi-Fi.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivityManager).setNetworkCapabilities(wifi, capabilities)
    }

    private fun detectedState(macA: String): BoxConnectionState {
        var state: BoxConnectionState? = null
        StandInBox.waitFor {
            // The handler is fetched again on each try, and state is set on each try before the
            // check.
            val handler = RepositoryProvider.getConnectivityHandler()
            state = handler.getBoxConnectionState2(macA)
            state !is BoxConnectionState.NotInitialized
        }
        return state!!
    }

    @Test
    fun boxAnsweringAtItsHomeAddressIsReachedInItsLan() {
        store("AABBCC000000", box.address, null)

        assertEquals(BoxConnectionState.Lan("AABBCC000000"), detectedState("AABBCC000000"))
    }

    @Test
    fun boxAnsweringOnlyAtItsRemoteAddressIsReachedRemotely() {
        // A fresh MAC per test keeps one test's stored box from deciding another's state, since
        // records and repositories outlive each test.
        store("AABBCC0000B1", NOWHERE, box.address)

        assertEquals(BoxConnectionState.Wan("AABBCC0000B1"), detectedState("AABBCC0000B1"))
    }

    @Test
    fun boxAnsweringNowhereIsDisconnected() {
        store("AABBCC0000B2", NOWHERE, NOWHERE)

        assertEquals(BoxConnectionState.Disconnected("AABBCC0000B2"), detectedState("AABBCC0000B2"))
    }

    @Test
    fun boxWithOnlyItsRootCredentialsGetsAClientThatLogsInWithThem() {
        // the stand-in's own MAC, so that it is found in the LAN
        store("AABBCC000000", box.address, null)
        // Confirms the box is reached in its LAN before a client is asked for.
        assertEquals(BoxConnectionState.Lan("AABBCC000000"), detectedState("AABBCC000000"))
        // the box as the login holds it before the app's own user is set up: its root credentials alone
        val rootOnly = TelbeVia(name = "Home box", uriField = URI("http://${box.address}:49000")).apply {
            setMacA("AABBCC000000")
            rootCredentials = RootCredentials(usernameField = SecureString(box.user), passwordField = SecureString(box.password))
                .apply { setPort(box.securityPort) }
        }
        // A manager built by hand around the shared handler and connection caches. Its data source
        // lists no boxes and answers every MAC with rootOnly.
        val manager = BoxConnectionManagerImpl(
            RepositoryProvider.getConnectivityHandler(),
            object : BoxConnectionManager.ConnectionCacheProvider {
                override fun getConnectionCache(macA: String) = RepositoryProvider.getBoxConnection(macA)
            },
            object : BoxConnectionManager.TelbeViaDataSource {
                override fun observeBoxes() = MutableStateFlow(emptyList<de.zalriza.android.one.commondata.models.TelbeVia>())
                override fun getBox(macA: String) = rootOnly
            },
            MainScope()
        )

        assertEquals(5, manager.getClient("AABBCC000000").homeNetworkApi.hostList.size)
    }

    @Test
    fun theConnectionLineLeavesNoObserverOnTheNetworkOnceItLeftTheScreen() {
        store("AABBCC0000B3", box.address, null)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ConnectionStatusView(activity)
        view.setTelbeVia(RepositoryProvider.getTelbeViaRepository().getByMac("AABBCC0000B3")!!)
        // The private observers list of the ConnectionObservable singleton, read by reflection
        // once; the counts below are taken from that same list object.
        val observers = ConnectionObservable::class.java.getDeclaredField("observers")
            .apply { isAccessible = true }.get(ConnectionObservable.get(context)) as List<*>
        val observersBefore = observers.size

        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.addView(view)
        // Attaching the view adds exactly one observer, and detaching it must remove that one
        // again.
        assertEquals(observersBefore + 1, observers.size)
        content.removeView(view)

        assertEquals(observersBefore, observers.size)
    }
}
