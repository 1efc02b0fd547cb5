package homescreen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.home.model.HomeNetworkDevice
import de.zalriza.android.branolia.core.domain.Initializer
import de.zalriza.android.branolia.homescreen.ui.HomeScreen
import de.zalriza.android.branolia.homescreen.ui.viewmodels.HomeScreenSetupViewModel
import de.zalriza.android.branolia.homescreen.ui.viewmodels.NetworkSectionViewModelImpl
import designsystem.ComposeHost
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import boxstandin.BoxStandInProcess
import connection2.ConnectionProvider
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.Fingerprint
import android.net.wifi.WifiManager
import java.net.InetAddress
import java.time.Duration
import java.net.URI
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowWifiInfo
import java.nio.file.Paths
import keystore.AndroidKeyStoreStandIn
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Test support for the home screen and home network jobs: the box stand-in (its data file) saved
 * as the current box, as the app keeps it once it was set up, and the app's repositories started.
 */
object HomeBox {
    const val MAC = "AABBCC000000"

    fun start(): BoxStandInProcess =
        BoxStandInProcess.start(Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json"))

    private var stored = false

    /** The home tab's network section (the view model its device menu acts through). */
    lateinit var networkSection: NetworkSectionViewModelImpl

    /**
     * Once per sandbox: the repositories live as long as the process. The home tab's tests run on a
     * bare host (their @Config): the tab is built here with the box stored before the repositories start.
     */
    fun store(box: BoxStandInProcess) {
        val context: Context = ApplicationProvider.getApplicationContext()
        // Robolectric gives each test new system services
        withInternetOnTheWifi(context)
        if (stored) return
        stored = true
        AndroidKeyStoreStandIn.install()
        app.database.DatabaseManager.init(context)
        PreferenceHelper.initialize(context)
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
        // the app's start (OneApplication) has set the repositories up already; a bare host has not
        if (context.applicationContext !is de.zalriza.android.one.OneApplication) {
            RepositoryProvider.initialize(context, object : ConnectionProvider {
                override suspend fun connect(context: Context, macA: String) = Unit
                override fun disconnect(context: Context) = Unit
            }, {}, {})
            RepositoryProvider.completeInitialization()
        }
        val certificates = RepositoryProvider.getBoxConnection(MAC)
        waitFor { certificates.isTrusted() }
    }

    /** The client's Wi-Fi (Robolectric's default networks: mobile data and Wi-Fi) has internet. */
    @Suppress("DEPRECATION")
    private fun withInternetOnTheWifi(context: Context) {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
        val wifi = connectivityManager.allNetworks.first {
            connectivityManager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        }
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivityManager).setNetworkCapabilities(wifi, capabilities)
        // the phone's address in the box's network
        val wifiInfo = ShadowWifiInfo.newInstance()
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.0.2.50"))
        shadowOf(context.getSystemService(WifiManager::class.java)).setConnectionInfo(wifiInfo)
    }

    /** The box's host at [ip], as the box reports it now (read through the app's home network repository). */
    fun host(ip: String): NetworkDevice {
        val devices = runBlocking {
            RepositoryProvider.getHomeNetworkRepository().getNetworkDevices(MAC)
                .first { it is DomainResult.SuccessResult } as DomainResult.SuccessResult
        }
        return devices.data.first { it.getIpAddress() == ip }
    }

    /**
     * The home tab as the main screen's bottom bar shows it (its navigation graph's HomeScreen with
     * the view models the main screen hands it); the devices it opens go to [opened].
     */
    fun homeTab(box: BoxStandInProcess, opened: MutableList<HomeNetworkDevice> = mutableListOf()): ComposeHost {
        store(box)
        val context: Context = ApplicationProvider.getApplicationContext()
        val provider = app.provider.RepositoryProvider.homeScreenRepository
        val networkSection = NetworkSectionViewModelImpl.NetworkSectionViewModelFactory(
            provider,
            context.getSystemService(WifiManager::class.java),
            context.getSystemService(ConnectivityManager::class.java),
        ).create(NetworkSectionViewModelImpl::class.java)
        HomeBox.networkSection = networkSection
        val quickActions = HomeScreenSetupViewModel(UseCaseFactoryImpl(provider), object : Initializer {
            override fun initialize(context: Context) = Unit
        })
        val home = ComposeHost {
            HomeScreen(
                repositoryProvider = provider,
                networkSectionViewModel = networkSection,
                quickActionsViewModel = quickActions,
                onSettingsClicked = {},
                onNavigationToNetwork = {},
                onNavigationToNetworkDeviceDetails = { opened += it },
            )
        }
        showing("laptop")
        return home
    }

    /** The Compose roots of every window shown (the activity's, its menus' and dialogs'). */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return views.toList()
    }

    private fun roots(): List<RootForTest> {
        fun find(view: View): RootForTest? = view as? RootForTest
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return windows().mapNotNull(::find)
    }

    private fun nodes(): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        roots().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    /** Lays out what changed in every window, as the screen's next frame would. */
    fun frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        windows().filter { it.width > 0 }.forEach { view ->
            // drawing lays out what changed; a window with a layer that a software canvas cannot
            // draw is laid out alone
            try {
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                bitmap.recycle()
            } catch (e: IllegalArgumentException) {
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
                )
                view.layout(view.left, view.top, view.right, view.bottom)
            }
        }
    }

    fun hasText(text: String) = nodes().any { text(it) == text }

    /** Taps the control that shows [text] (or its clickable ancestor), as a finger would. */
    fun click(text: String) {
        var node: SemanticsNode? = nodes().firstOrNull { text(it) == text }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        frame()
    }

    /** Types [value] into the text field shown. */
    fun enterText(value: String) {
        nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        frame()
    }

    /** Waits until a window shows [text]. */
    /** The home tab's tile of [title], once the network section lists it. */
    fun tile(box: BoxStandInProcess, title: String): HomeNetworkDevice {
        homeTab(box)
        showing(title)
        return networkSection.deviceList.value!!.first { it.title == title }
    }

    fun showing(text: String) = waitFor(30) { frame(); hasText(text) }

    fun waitFor(seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // the main looper's clock moves on, so that frames are drawn and delays end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }
}
