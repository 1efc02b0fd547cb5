package nas

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.one.R
import host.FileProviderPaths
import java.io.File
import java.nio.file.Files
import nas.NasBox.Companion.tapItem
import nas.NasBox.Companion.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/**
 * An upload from the NAS tab (from the app's first start): the add button's Upload opens the
 * system's document picker, and the document picked is uploaded into the folder shown and listed
 * there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["nas.NasUploadJobTest.sandbox"]) // a sandbox of its own: the repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class NasUploadJobTest {

    @Test
    fun thePickedDocumentIsUploadedIntoTheFolderShown() = NasBox(
        mapOf("Photos/holiday.jpg" to "JPEG".toByteArray(), "readme.txt" to "Files".toByteArray())
    ).use { nas ->
        val context = ApplicationProvider.getApplicationContext<Application>()
        val driver = nas.startAndLogIn()
        driver.step("tab=nas")
        waitFor { driver.screenText.contains("Photos") }
        driver.step("click=Photos")
        waitFor { driver.screenText.contains("holiday.jpg") }

        driver.activity!!.findViewById<View>(R.id.emptyImage).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        tapItem(ShadowDialog.getLatestDialog().window!!.decorView, "Upload file")

        // the system's document picker: the user picks a document of another app's
        val picker = shadowOf(driver.activity!!).nextStartedActivity
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        val content = ByteArray(70_000) { (it % 241).toByte() }
        FileProviderPaths.forget()
        val picked = File(context.cacheDir, "scan.pdf").apply { writeBytes(content) }
        val uri = FileProvider.getUriForFile(context, context.packageName, picked)
        shadowOf(driver.activity!!).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        driver.settle() // the upload service runs
        val uploaded = nas.storage.resolve("Photos/scan.pdf")
        waitFor { Files.exists(uploaded) && Files.size(uploaded) == content.size.toLong() }
        assertArrayEquals(content, Files.readAllBytes(uploaded))
        // the finished upload has the folder shown listed again: the new file shows in it
        waitFor { driver.screenText.contains("scan.pdf") }
    }
}
