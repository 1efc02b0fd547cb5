package app.ftp2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.database.DatabaseManager
import boxstandin.BoxStandInProcess
import connection2.ConnectionProvider
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.NASCredentials
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.Fingerprint
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import keystore.AndroidKeyStoreStandIn
import org.apache.commons.net.ftp.FTPFile
import org.apache.commons.net.ftp.parser.FTPListAllResultListener
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import host.StandInBox

/**
 * The NAS jobs over the box's storage, through the FTP session the NAS tasks use: the box
 * stand-in serves a folder of this run over FTP with TLS, and the session browses it, makes a
 * folder, uploads, downloads, renames, moves and deletes. The repositories live as long as the
 * process: this class keeps a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.ftp2"])
class FtpSessionJobTest {

    /**
     * Shared by the whole class: one box process and one storage folder serve every test, and
     * BeforeClass and AfterClass bracket them.
     */
    companion object {
        /**
         * The same value keys the saved box record and its certificate fingerprint, and it opens
         * the FtpSession, so all three must match.
         */
        private const val MAC = "AABBCC000010"
        private lateinit var box: BoxStandInProcess
        private lateinit var data: Path
        private lateinit var storage: Path

        @BeforeClass
        @JvmStatic
        fun startBox() {
            // Seeds one folder holding one file plus one file at the root, which is exactly the
            // layout the listing assertions expect.
            storage = Files.createTempDirectory("nas")
            Files.createDirectories(storage.resolve("Photos"))
            Files.writeString(storage.resolve("Photos/holiday.jpg"), "JPEG")
            Files.writeString(storage.resolve("readme.txt"), "Files of the box\n")
            // app.root falls back to the working directory, so the stub path resolves from where
            // the run starts when the property is unset.
            val boxData = Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json")
            data = Files.createTempFile("box", ".json")
            // The folder entry is inserted by plain text replacement just before the ftpEnabled
            // entry, so box.json must contain exactly that text. Backslashes are doubled to keep a
            // Windows path a valid JSON string: C:\tmp\nas becomes C:\\tmp\\nas.
            Files.writeString(data, Files.readString(boxData).replace("\"ftpEnabled\": true,",
                "\"folder\": \"${storage.toString().replace("\\", "\\\\")}\", \"ftpEnabled\": true,"))
            box = BoxStandInProcess.start(data)
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            // Stops the box before removing its data file and the storage tree, and
            // deleteRecursively also removes everything the test wrote there.
            box.close()
            Files.deleteIfExists(data)
            storage.toFile().deleteRecursively()
        }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The box saved with its NAS login, as the login leaves it, and its certificate trusted. */
    private fun saveBox(nasPassword: String) {
        AndroidKeyStoreStandIn.install()
        DatabaseManager.init(context)
        // The record's URI uses plain http on port 49000, while the SOAP credentials below carry
        // the box's security port.
        val telbeVia = TelbeVia(name = "Home box", uriField = URI("http://${box.address}:49000"))
        telbeVia.setMacA(MAC)
        telbeVia.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
        }
        telbeVia.nasCredentials = NASCredentials().apply {
            user = box.user
            password = nasPassword
        }
        telbeVia.certificateFingerprint = CertificateFingerprint(
            MAC,
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        // The completion callback is ignored; readiness is judged by the trust wait at the end
        // instead.
        TelbeViaDao().saveTelbeVia(telbeVia) {}
        // the app's start (OneApplication) has set the repositories up already; a bare host has not
        if (context.applicationContext !is de.zalriza.android.one.OneApplication) {
            // A connection provider whose connect and disconnect do nothing, plus two empty
            // callbacks, is all this test needs to set the repositories up.
            RepositoryProvider.initialize(context, object : ConnectionProvider {
                override suspend fun connect(context: Context, macA: String) = Unit
                override fun disconnect(context: Context) = Unit
            }, {}, {})
        }
        val certificates = RepositoryProvider.getBoxConnection(MAC)
        // Waits for the box connection of MAC to report the certificate trusted; the test opens
        // its FTP session only after this returns.
        StandInBox.waitFor { certificates.isTrusted() }
    }

    @Test
    fun browseMakeUploadDownloadRenameMoveDelete() {
        // Passing the box's own password as the NAS password makes the FTP login match the box's
        // user.
        saveBox(box.password)
        val session = FtpSession(context, MAC)
        session.connect()

        // browse: a folder's entries with the storage's quota
        var listed: Array<FTPFile>? = null
        var available = -1L
        // fetchFile returns an empty string on success. Only onListed records anything, so the
        // assertions below also require that the box sent a quota with the listing.
        assertEquals("", session.fetchFile("/Photos", object : FtpSession.FtpListingListener {
            override fun onListed(directory: String, files: Array<FTPFile>, quotaAvailable: Long, quotaLimit: Long) {
                listed = files
                available = quotaAvailable
            }
            override fun onListedWithoutQuota(directory: String, files: Array<FTPFile>) = Unit
            override fun onQuota(directory: String, quotaAvailable: Long, quotaLimit: Long) = Unit
        }))
        // listed stays null if only another callback ran, and then the !! throws.
        assertEquals(listOf("holiday.jpg"), listed!!.map { it.name })
        assertTrue(available > 0)

        // the whole tree, folder by folder
        val tree = mutableMapOf<String, List<String>>()
        // The listener is called once per folder from the root down; sorting makes the map
        // independent of the order in which the box lists entries.
        assertEquals("", session.listDirectory(FTPListAllResultListener { path, entries ->
            tree[path] = entries.map { it.name }.sorted()
        }, "/"))
        assertEquals(mapOf("/" to listOf("Photos", "readme.txt"), "/Photos" to listOf("holiday.jpg")), tree)

        // new folder, upload into it, download it back
        assertTrue(session.changeWorkingDirectory("/Upload"))
        // 100,000 bytes cycling through 0..250 (it % 251), so a dropped or shifted block changes
        // the content: byte 251 is 0 again and byte 300 is 49.
        val content = ByteArray(100_000) { (it % 251).toByte() }
        session.openOutputStream("/Upload/notes.bin").use { it.write(content) }
        assertTrue(session.reconnect())
        val back = session.openInputStream("/Upload/notes.bin").use { it.readBytes() }
        assertTrue(session.reconnect())
        assertArrayEquals(content, back)
        // The upload is compared twice, against what came back over FTP and against the file in
        // the served folder on disk.
        assertArrayEquals(content, Files.readAllBytes(storage.resolve("Upload/notes.bin")))

        // rename, move into another folder, delete
        assertTrue(session.rename("/Upload/notes.bin", "/Upload/renamed.bin"))
        // A rename into another folder works as a move.
        assertTrue(session.rename("/Upload/renamed.bin", "/Photos/renamed.bin"))
        assertTrue(Files.exists(storage.resolve("Photos/renamed.bin")))
        assertTrue(session.deleteFile("/Photos/renamed.bin"))
        assertFalse(Files.exists(storage.resolve("Photos/renamed.bin")))
        // a folder with what is in it
        session.openOutputStream("/Upload/left.txt").use { it.write(1) }
        assertTrue(session.reconnect())
        assertTrue(session.directoryExists("/Upload"))
        assertFalse(Files.exists(storage.resolve("Upload")))

        // what the box refuses: the session says why
        assertFalse(session.deleteFile("/Photos/none.jpg"))
        // The refusal stays as the last reply code, a 4xx or 5xx FTP code. getCurrentDirectory
        // then returns text that starts with that code and a space, such as "550 ".
        assertTrue(session.getReplyCode() in 400..599)
        assertTrue(session.getCurrentDirectory().startsWith("${session.getReplyCode()} "))
        session.disconnect()
    }
}
