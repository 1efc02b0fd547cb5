package de.zalriza.android.one.timeline

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import analytics.AnalyticsHelper
import app.timeline.entry.CallEntry2
import app.timeline.entry.FaxEntry
import app.util.AppInitializer
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.utils.AnalyticsFactory
import de.zalriza.android.one.utils.LoggerFactory
import host.FileProviderPaths
import host.StandInBox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

/**
 * A fax of the timeline exported: its PDF is downloaded from the box stand-in into the app's
 * files and handed to a PDF viewer; a second export opens the saved file without a download.
 * The repositories live as long as the process: this class keeps a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["de.zalriza.android.one.timeline"])
class FaxExportJobTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            box = StandInBox.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aFaxIsExportedAsPdfAndOpened() {
        AppInitializer.initTracking(LoggerFactory.createLogger(), AnalyticsFactory.createAnalytics())
        AnalyticsHelper.init(context)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        FileProviderPaths.forget()
        StandInBox.storeAsCurrentBox(context, box)
        StandInBox.waitFor { RepositoryProvider.getConnectivityHandler().getBoxConnectionState2(StandInBox.MAC).isLocal() }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_BranoLia)
        val fax = FaxEntry(
            StandInBox.MAC, "Home", "0179555333", "", "",
            "/download.lua?path=/data/tam/faxbox/14.12.26_10.30_Telefax.0179555333.pdf",
            CallEntry2.CallType.INCOMING, false
        )
        val exporter = FaxPdfExporter(fax, activity, CoroutineScope(Dispatchers.IO))

        exporter.download()
        // The test builds the expected path itself: the external files directory named after the
        // MIME type, plus the exporter's file name and ".pdf".
        val file = java.io.File(context.getExternalFilesDir("application/pdf"), exporter.fileName() + ".pdf")
        // Peeking leaves the intent queued, so the read below still gets it.
        StandInBox.waitFor { shadowOf(activity).peekNextStartedActivity() != null }

        // Taking the intent removes it, so the read after the second export sees only that
        // export's intent.
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        // A PDF begins with "%PDF"; the first five bytes are read and compared.
        assertTrue(String(file.readBytes().copyOf(5)).startsWith("%PDF"))

        // the saved PDF is opened again without a download
        val size = file.length()
        // No wait follows this call, so the viewer intent must already be started when it returns.
        exporter.download()
        assertEquals("application/pdf", shadowOf(activity).nextStartedActivity.type)
        assertEquals(size, file.length())
    }
}
