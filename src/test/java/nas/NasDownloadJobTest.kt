package nas

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.one.R
import de.zalriza.android.one.nas.service.StorageAccessFrameworkDownloadService
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import nas.NasBox.Companion.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPopupMenu

/**
 * A file's "Download" in the NAS tab (from the app's first start): the user picks where to save it
 * in the system's document picker, and the app fetches the file from the box into that document.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["nas.NasDownloadJobTest.sandbox"]) // a sandbox of its own: the repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class NasDownloadJobTest {

    @Test
    fun fileIsDownloadedIntoThePickedDocument() {
        val content = ByteArray(70_000) { (it % 251).toByte() }
        // a phone's shared storage is mounted (Robolectric's is not), where the app keeps its file cache
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        NasBox(mapOf("readme.txt" to content)).use { nas ->
            val driver = nas.startAndLogIn()
            driver.step("tab=nas")
            waitFor { driver.screenText.contains("readme.txt") }

            var row: View = find(driver.activity!!.window.decorView, "readme.txt")!!
            while (row.findViewById<View>(R.id.menuButton) == null) row = row.parent as View
            row.findViewById<View>(R.id.menuButton).performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu().menu
            menu.performIdentifierAction(menu.children.first { it.title == "Download" }.itemId, 0)
            driver.settle()

            // the system's document picker: the user saves the file as a new document
            val picker = driver.opened.last()
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.action)
            val target = File.createTempFile("picked", ".txt").apply { deleteOnExit() }
            shadowOf(driver.activity!!).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
            driver.settle()

            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            val start = generateSequence { shadowOf(context).nextStartedService }
                .first { it.component?.className == StorageAccessFrameworkDownloadService::class.java.name }
            val service = Robolectric.buildService(StorageAccessFrameworkDownloadService::class.java, start).create()
            // the picked document (Robolectric's resolver writes a document only where told)
            shadowOf(service.get().contentResolver).registerOutputStreamSupplier(start.data!!) { FileOutputStream(target) }
            service.startCommand(0, 1)
            waitFor { target.length() == content.size.toLong() }
            assertArrayEquals(Files.readAllBytes(nas.storage.resolve("readme.txt")), target.readBytes())
        }
    }

    private fun find(view: View, text: String): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), text) } }
}
