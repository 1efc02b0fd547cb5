package wizard

import android.content.Context
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import boxstandin.BoxStandInProcess
import connection2.ConnectionProvider
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.Fingerprint
import java.net.URI
import java.nio.file.Path
import java.nio.file.Paths
import keystore.AndroidKeyStoreStandIn
import java.nio.file.Files
import host.StandInBox
import com.google.gson.JsonParser
import com.google.gson.JsonObject
import android.provider.Settings
import boxfinder.RestClientProvider
import java.net.URL
import org.junit.After
import run.AppDriver

/**
 * Test support: the box stand-in as a box in its initial setup, reached the way the box search
 * hands it to the wizard (its box info, its certificate accepted by the user).
 */
object SetupBox {
    const val MAC = "00:1A:4F:00:00:13"

    fun start(): BoxStandInProcess =
        BoxStandInProcess.start(Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json"))

    /** Starts the app's repositories once per sandbox and trusts the stand-in's certificate. */
    fun trust(box: BoxStandInProcess) {
        val context: Context = ApplicationProvider.getApplicationContext()
        AndroidKeyStoreStandIn.install()
        val initialized = try {
            RepositoryProvider.connectivityHandler
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }
        if (!initialized) {
            app.database.DatabaseManager.init(context)
            RepositoryProvider.initialize(context, object : ConnectionProvider {
                override suspend fun connect(context: Context, macA: String) = Unit
                override fun disconnect(context: Context) = Unit
            }, {}, {})
        }
        RepositoryProvider.getBoxConnection(MAC).storeCertificateFingerprint(
            CertificateFingerprint(
                MAC,
                Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
                Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
            ),
            false
        )
    }

    fun info(box: BoxStandInProcess): BoxInfo = object : BoxInfo {
        override val isOnline = true
        override val isSecure = true
        override val modelName = "TelbeVia 7590"
        override val firmwareVersion = "154.07.57"
        override val serialNumber = "SN-13"
        override val macAddress = MAC
        override val isPaired = false
        override val isMeshEnabled = false
        override val isSelected = true
        override var host: String = box.address
        override val displayHost get() = host
        override val uri get() = URI("http://$host")
        override val isFavorite = false
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit
    }
}

/**
 * The stand-in's data with its setup assistant not finished: the default data file's setup (what a
 * box in its setup answers: its modules to do, its location and the ones it offers, sold as a mesh
 * set), its internet connection's setup state [internetSetupState].
 */
internal fun boxInItsInitialSetup(internetSetupState: String = "toDo"): Path {
    val data = JsonParser.parseString(String(Files.readAllBytes(StandInBox.dataFile()))).asJsonObject
    data.getAsJsonObject("firmware").addProperty("setupAssistantStatus", 0)
    val setup = data.getAsJsonObject("setup")
    listOf(setup.getAsJsonObject("").getAsJsonObject("configuration").get("internet"), setup.getAsJsonObject("configuration").get("internet"), setup.get("configuration/internet"))
        .forEach { it.asJsonArray[0].asJsonObject.addProperty("setupState", internetSetupState) }
    return Files.createTempFile("box-setup", ".json").also { Files.write(it, data.toString().toByteArray()) }
}

/** The phone's Wi-Fi as the system describes it: its interface and an IPv6 link-local address. */
internal fun phoneWifiLink() {
    val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(android.net.ConnectivityManager::class.java)
    val link = android.net.LinkProperties()
    link.interfaceName = "wlan0"
    link.addLinkAddress(android.net.LinkAddress(java.net.InetAddress.getByName("fe80::21a:4fff:fe00:50"), 64))
    org.robolectric.Shadows.shadowOf(connectivity).setLinkProperties(connectivity.activeNetwork, link)
}

/**
 * The default data's box in its setup, its location and diagnosis done, one provider ([provider]'s [tariff] of [access]) and
 * connection in [status] ([failureReason]: 10 lets the mesh set's ONT uplink end it; [connectedTariff]: the tariff it holds already).
 */
internal fun internetSetupBox(access: String, status: String, tariff: String, failureReason: Int? = null, provider: String = "Telekom", connectedTariff: String? = null): Path {
    val file = boxInItsInitialSetup()
    val data = JsonParser.parseString(Files.readString(file)).asJsonObject
    val setup = data.getAsJsonObject("setup")
    val overview = setup.getAsJsonObject("")
    val internet = JsonParser.parseString("""[{"UID":"inet1","setupState":"toDo","access":"$access","status":"$status"${failureReason?.let { ",\"failureReason\":$it" }.orEmpty()}${connectedTariff?.let { ",\"tariffUid\":\"$it\"" }.orEmpty()}}]""")
    val providers = JsonParser.parseString("""[{"UID":"$tariff","providerName":"$provider","providerDisplayLevel":0,"access":"$access",
        "authentication":{"username":"","password":""},"tariffName":"Home","internetConnectionUid":"inet1","possibleAccesses":["$access"]}]""")
    overview.getAsJsonObject("location").addProperty("setupState", "done")
    listOf(overview.getAsJsonObject("configuration"), setup.getAsJsonObject("configuration")).forEach {
        it.getAsJsonObject("privacyPolicy").addProperty("setupState", "done")
        it.add("internet", internet)
    }
    setup.add("configuration/internet", internet)
    listOf(overview, setup).forEach { it.add("supportedInternetProviders", providers) }
    return file.also { Files.writeString(it, data.toString()) }
}

/**
 * The internet module's job tests: the app started on the box stand-in holding [data], a phone's
 * animations on, the login and the mesh set up to the box's last restart taken as the start command takes them.
 */
abstract class InternetSetupJob(data: Path) {
    protected val box = BoxStandInProcess.start(data)
    protected val driver = AppDriver(null).also { it.box = box }
    private val uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun stopBox() {
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler)
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
    }

    /** Starts the app, logs in and takes the mesh set's steps, then [steps]. */
    protected fun startAndTake(steps: String) {
        AndroidKeyStoreStandIn.install()
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
        phoneWifiLink()
        driver.launch()
        Settings.Global.putFloat(driver.activity!!.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        ("click=Next;click=Next;click=Next;click=Search box;wait=5000;click=TelbeVia 7590;wait=2000;" +
            "type=password_field:${box.password};click=Log in;wait=8000;click=Next;wait=3000;click=Next;wait=3000;" +
            "box=restart;wait=6000;click=Next;wait=3000;box=restart;wait=10000;box=restart;wait=30000;" + steps).split(';').forEach(driver::step)
    }

    /** What the box holds of its connection inet1. */
    protected fun savedConnection(): JsonObject =
        JsonParser.parseString(URL("http://${box.address}/api/v0/setup/configuration/internet/inet1").readText()).asJsonObject
}
