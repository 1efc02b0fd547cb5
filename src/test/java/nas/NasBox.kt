package nas

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import app.database.DatabaseManager
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import connection2.ConnectionProvider
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.OneApplication
import de.zalriza.android.one.R
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.NASCredentials
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.StorageInfo
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.Fingerprint
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import keystore.AndroidKeyStoreStandIn
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowPopupMenu
import run.AppDriver

/**
 * The box stand-in serving a folder of this run as its storage, and the box saved in the app as the
 * current one with its NAS login, as the login leaves it (user with NAS right, certificate trusted).
 */
class NasBox(files: Map<String, ByteArray>) : AutoCloseable {
    val storage: Path = Files.createTempDirectory("nas")
    private val data: Path = Files.createTempFile("box", ".json")
    val box: BoxStandInProcess

    init {
        files.forEach { (path, bytes) ->
            Files.createDirectories(storage.resolve(path).parent)
            Files.write(storage.resolve(path), bytes)
        }
        val boxData = Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json")
        Files.writeString(data, Files.readString(boxData).replace("\"ftpEnabled\": true,",
            "\"folder\": \"${storage.toString().replace("\\", "\\\\")}\", \"ftpEnabled\": true,"))
        box = BoxStandInProcess.start(data)
    }

    /** The phone on the home Wi-Fi, where the box is. */
    fun save(context: Context) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        AndroidKeyStoreStandIn.install()
        PreferenceHelper.initialize(context)
        DatabaseManager.init(context)
        val telbeVia = TelbeVia(name = "Home box", uriField = URI("https://${box.address}:${box.securityPort}"))
        telbeVia.setMacA(MAC)
        telbeVia.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
            isVerifyCertificate = true
        }
        telbeVia.nasCredentials = NASCredentials().apply {
            user = box.user
            password = box.password
        }
        telbeVia.storageInfo = StorageInfo(macAddressField = MAC, isFtpEnable = true) // the box's storage mounted
        telbeVia.certificateFingerprint = CertificateFingerprint(
            MAC,
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        TelbeViaDao().saveTelbeVia(telbeVia) {}
        OneApplication.initialize(context, true)
        PreferenceHelper.setCurrentMacA(MAC)
        // the app's start (OneApplication) has set the repositories up already; a bare host has not
        if (context.applicationContext !is de.zalriza.android.one.OneApplication) {
            RepositoryProvider.initialize(context, object : ConnectionProvider {
                override suspend fun connect(context: Context, macA: String) = Unit
                override fun disconnect(context: Context) = Unit
            }, {}, {})
        }
        val certificates = RepositoryProvider.getBoxConnection(MAC)
        waitFor { certificates.isTrusted() }
        // the app has found the box on the home network
        waitFor { runCatching { BoxConnectionManagerProvider.getManager().getClient(MAC) }.isSuccess }
    }

    /**
     * The app's first start on the home Wi-Fi: onboarding, the box search finds the stand-in and the
     * login (the box's password) registers the app on it; the main screen shows.
     */
    fun startAndLogIn(): AppDriver = p12.P12Box.loggedIn(box)

    override fun close() {
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
        Files.deleteIfExists(data)
        storage.toFile().deleteRecursively()
    }

    companion object {
        const val MAC = "AABBCC000000"

        /** The view showing [text] (or its first clickable parent), once laid out. */
        fun findText(root: View, text: String): View? {
            if (root is TextView && root.text.toString() == text) return root
            if (root is ViewGroup) {
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                root.layout(0, 0, 1080, 1920)
                for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
            }
            return null
        }

        fun click(root: View, text: String) {
            var view: View? = null
            waitFor { findText(root, text).also { view = it } != null }
            while (!view!!.isClickable) view = view!!.parent as View
            view!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** Taps the row that shows [text] in a list (a bottom sheet's items). */
        fun tapItem(root: View, text: String) {
            var view: View? = null
            waitFor { findText(root, text).also { view = it } != null }
            while (view!!.parent !is AdapterView<*>) view = view!!.parent as View
            val list = view!!.parent as AdapterView<*>
            val position = list.getPositionForView(view)
            list.performItemClick(view, position, list.getItemIdAtPosition(position))
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** Opens the menu of the row showing [name] in the current screen's list and taps its item [item] (one it shows). */
        fun rowMenu(driver: AppDriver, name: String, item: String) {
            fun find(view: View): View? = if (view is TextView && view.text.toString() == name) view
                else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
            var row: View = find(driver.activity!!.window.decorView)!!
            while (row.findViewById<View>(R.id.menuButton) == null) row = row.parent as View
            row.findViewById<View>(R.id.menuButton).performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu().menu
            menu.performIdentifierAction(menu.children.first { it.title == item && it.isVisible }.itemId, 0)
        }

        /** The second line of the list row showing [name] (a file's size, the date). */
        fun subtitleOf(root: View, name: String): String {
            var row: View? = null
            waitFor { findText(root, name).also { row = it } != null }
            while (row!!.findViewById<View>(R.id.subtitleView) == null) row = row!!.parent as View
            return row!!.findViewById<TextView>(R.id.subtitleView).text.toString()
        }

        /** The dialog shown now, once it is the one that [shows] tells. */
        fun shownDialog(shows: (AlertDialog) -> Boolean): AlertDialog {
            waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && shows(it) } == true }
            return ShadowDialog.getLatestDialog() as AlertDialog
        }

        /** Lets the app work (its clock runs: frames, and the data bindings they run) until [condition] holds. */
        fun waitFor(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 60_000 // generous: a loaded host in a full run
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                Thread.sleep(50)
            }
        }
    }
}
