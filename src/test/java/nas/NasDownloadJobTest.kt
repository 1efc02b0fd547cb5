package nas

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.nio.file.Files
import nas.NasBox.Companion.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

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
        NasBox(mapOf("readme.txt" to content)).use { nas ->
            val driver = nas.startAndLogIn()
            driver.step("tab=nas")
            waitFor { driver.screenText.contains("readme.txt") }

            driver.step("press=menuButton@readme.txt")
            driver.step("click=Download")
            // the system's document picker: the user saves the file as a new document (the driver
            // answers it with a new file in the app's cache, picked/), and the download service runs
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, driver.opened.last().action)
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            val target = File(context.cacheDir, "picked/" + driver.opened.last().getStringExtra(Intent.EXTRA_TITLE))
            driver.settle() // the download service runs
            waitFor { target.length() == content.size.toLong() }
            assertArrayEquals(Files.readAllBytes(nas.storage.resolve("readme.txt")), target.readBytes())
        }
    }
}
