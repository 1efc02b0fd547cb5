package p12

import android.content.Context
import android.os.Looper
import boxstandin.BoxStandInProcess
import client.ClientCredentials
import client.FritzBoxClient
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.efa.api.models.Fingerprint
import keystore.AndroidKeyStoreStandIn
import lua.SmartHomeLuaService
import org.robolectric.Shadows.shadowOf
import java.net.URI

/** Test support: the box stand-in, the app logged in to it through the driver's steps, and its placed widgets. */
object P12Box {
    const val MAC = "AABBCC000000"

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** The device's Wi-Fi (Robolectric's default networks: mobile data and Wi-Fi) has internet. */
    @Suppress("DEPRECATION")
    private fun withInternetOnTheWifi(context: Context) {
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

    /** The box stand-in of the tests' data file. */
    fun start(): BoxStandInProcess = BoxStandInProcess.start(java.nio.file.Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json"))

    /** The app started as a phone starts it, logged in to [box] through the driver's steps (README's login steps). */
    fun loggedIn(box: BoxStandInProcess): run.AppDriver {
        AndroidKeyStoreStandIn.install()
        System.setProperty(boxfinder.RestClientProvider.TARGET_PROPERTY, box.address)
        val driver = run.AppDriver(null)
        driver.onHomeWifi()
        driver.launch()
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000",
            "click=TelbeVia 7590", "wait=2000", "type=password_field:${box.password}", "click=Log in", "wait=8000",
        ).forEach(driver::step)
        return driver
    }

    /** What the placed widget of [provider] shows (the launcher's host view). */
    fun widget(context: Context, provider: Class<*>): android.view.View {
        val manager = android.appwidget.AppWidgetManager.getInstance(context)
        return shadowOf(manager).getViewFor(manager.getAppWidgetIds(android.content.ComponentName(context, provider)).single())
    }

    /** A smart home device's switch state as the box stand-in keeps it. */
    fun switchStateOnTheBox(box: BoxStandInProcess, ain: String): Int {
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
            return SmartHomeLuaService(client).getSmartHomeList().devices.first { it.identifier == ain }.smartHomeSwitch.state
        } finally {
            client.release()
        }
    }

    /**
     * The box stand-in as the app keeps it once it was set up with the app's VPN, reached from
     * outside its home network: nothing answers at its home address, it answers at its remote
     * access address. The app's own start has set up the repositories; this box becomes current.
     */
    fun storeRemoteBoxWithVpn(context: Context, box: BoxStandInProcess) {
        AndroidKeyStoreStandIn.install()
        withInternetOnTheWifi(context)
        val stored = TelbeVia(name = "Home box", uriField = URI("http://$NOWHERE:49000"))
        stored.setMacA(MAC)
        stored.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(NOWHERE)
            remoteAccessField = de.zalriza.android.one.database.models.RemoteAccess().apply {
                ddnsHost = MAC
                setPassword(box.address)
                isDdnsEnabled = true
                port = 44443
                // the box's remote access host, where the VPN reaches it
                setAccessEnabled(true)
                setIpv6Host(box.address)
            }
        }
        stored.certificateFingerprint = de.zalriza.android.one.database.models.CertificateFingerprint(
            MAC,
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        stored.vpnCredentials = de.zalriza.android.one.database.models.VpnCredentials(
            "", "app-1234", "pre-shared-key", "Home box",
            de.zalriza.android.one.database.models.SecureString("vpnuser"),
            de.zalriza.android.one.database.models.SecureString("secret"),
            "192.168.178.201", "255.255.255.0",
        ).apply { setMacA(MAC) }
        app.database.ModelStore.save(stored.soapCredentialsField!!.remoteAccessField)
        TelbeViaDao().saveTelbeVia(stored) {}
        PreferenceHelper.setCurrentMacA(MAC)
    }

    /** An address at which nothing answers. */
    private const val NOWHERE = "127.0.0.251"
}
