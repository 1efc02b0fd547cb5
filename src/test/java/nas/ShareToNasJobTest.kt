package nas

import android.app.Application
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.one.activities.ReceiverActivity
import de.zalriza.android.one.nas.activity.NasFolderChooserActivity
import de.zalriza.android.one.nas.service.UploadService
import host.FileProviderPaths
import java.io.File
import java.nio.file.Files
import nas.NasBox.Companion.click
import nas.NasBox.Companion.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * Another app shares a file with the app ("Share" to the NAS): the app asks for the box's folder
 * and uploads the file into it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["nas.ShareToNasJobTest"]) // a sandbox of its own: the repositories live as long as the process
class ShareToNasJobTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun sharedFileIsUploadedToTheChosenFolder() = NasBox(mapOf("Photos/holiday.jpg" to "JPEG".toByteArray())).use { nas ->
        nas.save(context)
        FileProviderPaths.forget()
        val content = ByteArray(70_000) { (it % 253).toByte() }
        val file = File(context.cacheDir, "scan.pdf").apply { writeBytes(content) }
        val shared = Intent(Intent.ACTION_SEND).setType("application/pdf")
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.packageName, file))
        Robolectric.buildActivity(ReceiverActivity::class.java, shared).setup()

        // the upload service asks for the folder
        val upload = shadowOf(context).nextStartedService
        assertEquals(UploadService::class.java.name, upload.component!!.className)
        Robolectric.buildService(UploadService::class.java, upload).create().startCommand(0, 1)
        val chooserIntent = shadowOf(context).nextStartedActivity
        assertEquals(NasFolderChooserActivity::class.java.name, chooserIntent.component!!.className)
        val chooser = Robolectric.buildActivity(NasFolderChooserActivity::class.java, chooserIntent).setup().get()
        val root = chooser.window.decorView
        click(root, "Photos")
        click(root, context.getString(de.zalriza.android.one.R.string.ok))

        // the chosen folder goes to the upload service, which uploads the file
        val list = shadowOf(context).nextStartedService
        assertEquals("de.zalriza.android.one.UPLOAD_LIST", list.action)
        Robolectric.buildService(UploadService::class.java, list).create().startCommand(0, 2)
        val uploaded = nas.storage.resolve("Photos/scan.pdf")
        waitFor { Files.exists(uploaded) && Files.size(uploaded) == content.size.toLong() }
        assertArrayEquals(content, Files.readAllBytes(uploaded))
    }
}
