package nas

import androidx.test.core.app.ApplicationProvider
import app.nas.files.NasFileListAdapter
import de.zalriza.android.one.nas.util.FileEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The NAS tab from the app's first start: onboarding, the box search finds the stand-in, the login
 * registers the app on it; the tab lists the box's storage (over FTP with the app's own account)
 * and a folder opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["nas.NasTabJobTest.sandbox"]) // a sandbox of its own: the repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class NasTabJobTest {

    @Test
    fun theNasTabListsTheStorageAndOpensAFolder() = NasBox(
        mapOf("Photos/holiday.jpg" to "JPEG".toByteArray(), "readme.txt" to "Files".toByteArray())
    ).use { nas ->
        val driver = nas.startAndLogIn()
        listOf("tab=nas", "wait=3000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Photos"))
        assertTrue(driver.screenText, driver.screenText.contains("readme.txt"))

        listOf("click=Photos", "wait=2000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("holiday.jpg"))
    }

    @Test
    fun theListRowsFollowTheBanner() {
        val adapter = NasFileListAdapter(ApplicationProvider.getApplicationContext())
        adapter.setBannerRowVisible(true)
        adapter.setEntries(listOf(FileEntry("readme.txt", 2)))
        adapter.setEntries(emptyList())
        // an empty folder under the banner: the banner (3), then the footer (4)
        assertEquals(listOf(3, 4), (0 until adapter.itemCount).map(adapter::getItemViewType))

        adapter.setEntries(listOf(FileEntry("readme.txt", 2)))
        adapter.setBannerRowVisible(false)
        // the banner closed: the entry (2), then the footer
        assertEquals(listOf(2, 4), (0 until adapter.itemCount).map(adapter::getItemViewType))
    }

    @Test
    fun theListRowsFollowTheUpRow() {
        val adapter = NasFileListAdapter(ApplicationProvider.getApplicationContext())
        // the root, then its empty folder opened (the up row, no entries), as NasFragment sets them
        adapter.setEntries(listOf(FileEntry("Empty", 1)))
        adapter.setLeadingRowVisible(true)
        adapter.setEntries(emptyList())
        // up again, before the root's listing comes: no up row, no entry row, only the footer (4)
        adapter.setLeadingRowVisible(false)
        adapter.setEntries(emptyList())
        assertEquals(listOf(4), (0 until adapter.itemCount).map(adapter::getItemViewType))
    }
}
