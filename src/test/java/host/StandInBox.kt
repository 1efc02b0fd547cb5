package host

import android.content.Context
import boxstandin.BoxStandInProcess
import client.ClientCredentials
import client.FritzBoxClient
import connection2.ConnectionProvider
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.StorageInfo
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.Fingerprint
import java.net.URI
import java.nio.file.Path
import java.nio.file.Paths
import keystore.AndroidKeyStoreStandIn

/**
 * Test host support: the box stand-in started from a data file, saved as the app's current box
 * (as the box search and login save it), and a box client of the app's own for checking its state.
 */
object StandInBox {
    const val MAC = "AABBCC000000"

    fun dataFile(): Path = Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json")

    fun start(): BoxStandInProcess = BoxStandInProcess.start(dataFile())

    /** Saves the stand-in as the current box and sets the repositories up as the app's start does. */
    fun storeAsCurrentBox(context: Context, box: BoxStandInProcess) {
        AndroidKeyStoreStandIn.install()
        app.database.DatabaseManager.init(context)
        PreferenceHelper.initialize(context)
        val stored = TelbeVia(name = "Home box", uriField = URI("http://${box.address}:49000"))
        stored.setMacA(MAC)
        stored.firmwareVersion = "154.07.57-1" // as the login saves it (the box info's version and revision)
        stored.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
        }
        stored.storageInfo = StorageInfo(macAddressField = MAC)
        stored.certificateFingerprint = CertificateFingerprint(
            MAC,
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        TelbeViaDao().saveTelbeVia(stored) {}
        PreferenceHelper.setCurrentMacA(MAC)
        // the app's start (OneApplication) has set the repositories up already; a bare host has not
        if (context.applicationContext !is de.zalriza.android.one.OneApplication) {
            RepositoryProvider.initialize(context, object : ConnectionProvider {
                override suspend fun connect(context: Context, macA: String) = Unit
                override fun disconnect(context: Context) = Unit
            }, {}, {})
            RepositoryProvider.completeInitialization()
        }
    }

    fun client(box: BoxStandInProcess): FritzBoxClient =
        FritzBoxClient.RootClientBuilder(box.address, box.securityPort)
            .setCredentials(ClientCredentials(box.user, box.password))
            .setFingerprintApi(object : app.api.FingerprintApi {
                override fun getFingerprint() = Fingerprint(box.certificate, Fingerprint.Type.SHA256)
                override fun getFingerprintType() = Fingerprint.Type.SHA256
                override fun setFingerprint(value: Fingerprint?) = Unit
                override fun getFingerprints() = listOf(Fingerprint(box.certificate, Fingerprint.Type.SHA256))
            })
            .build()

    fun waitFor(seconds: Int = 60, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }
}
