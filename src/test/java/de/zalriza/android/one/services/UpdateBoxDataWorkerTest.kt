package de.zalriza.android.one.services

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import boxstandin.BoxStandInProcess
import connection2.ConnectionProvider
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.StorageInfo
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.Fingerprint
import java.net.URI
import java.nio.file.Paths
import keystore.AndroidKeyStoreStandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The background update of the current box, enqueued as the app enqueues it and run by
 * WorkManager: the box's firmware version and NAS state come fresh from the box stand-in and are
 * stored. The repositories live as long as the process: this class keeps a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["de.zalriza.android.one.services"])
class UpdateBoxDataWorkerTest {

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

    @Test
    fun backgroundUpdateStoresTheBoxsFreshFirmwareVersion() {
        AndroidKeyStoreStandIn.install()
        app.database.DatabaseManager.init(context)
        PreferenceHelper.initialize(context)
        val stored = TelbeVia(name = "Home box", uriField = URI("http://${box.address}:49000"))
        stored.setMacA("AABBCC000000")
        stored.firmwareVersion = "154.07.01"
        stored.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
        }
        stored.storageInfo = StorageInfo(macAddressField = "AABBCC000000")
        stored.certificateFingerprint = de.zalriza.android.one.database.models.CertificateFingerprint(
            "AABBCC000000",
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        TelbeViaDao().saveTelbeVia(stored) {}
        PreferenceHelper.setCurrentMacA("AABBCC000000")
        // the app's start (OneApplication) has set the repositories up already; a bare host has not
        if (context.applicationContext !is de.zalriza.android.one.OneApplication) {
            RepositoryProvider.initialize(context, object : ConnectionProvider {
                override suspend fun connect(context: Context, macA: String) = Unit
                override fun disconnect(context: Context) = Unit
            }, {}, {})
            RepositoryProvider.completeInitialization()
        }

        // The app's start (the manifest's startup provider) sets WorkManager up.
        try {
            WorkManager.getInstance(context)
        } catch (e: IllegalStateException) {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "${context.packageName}.androidx-startup")
        }
        UpdateBoxDataWorker.enqueue(context)

        val end = System.currentTimeMillis() + 60_000 // a busy machine (CI: two JVMs on two cores) runs the app more slowly
        var state: WorkInfo.State? = null
        while (state?.isFinished != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            state = WorkManager.getInstance(context).getWorkInfosForUniqueWork("UpdateBoxDataWorker").get().firstOrNull()?.state
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state)
        val firmwareDeadline = System.currentTimeMillis() + 60_000 // a busy machine (CI: two JVMs on two cores) runs the app more slowly
        var updated = TelbeViaDao().getByMacA("AABBCC000000")!!
        while (!updated.firmwareVersion.startsWith("154.07.57") && System.currentTimeMillis() < firmwareDeadline) {
            Thread.sleep(50)
            updated = TelbeViaDao().getByMacA("AABBCC000000")!!
        }
        assertTrue(updated.firmwareVersion, updated.firmwareVersion.startsWith("154.07.57"))
    }
}
