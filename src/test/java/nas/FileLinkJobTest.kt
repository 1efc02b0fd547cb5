package nas

import android.content.Intent
import app.filelink.FilelinkCache
import de.zalriza.android.one.nas.model.Filelink
import de.zalriza.efa.api.models.storage.FileLink
import host.StandInBox
import nas.NasBox.Companion.click
import nas.NasBox.Companion.findText
import nas.NasBox.Companion.rowMenu
import nas.NasBox.Companion.shownDialog
import nas.NasBox.Companion.tapItem
import nas.NasBox.Companion.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * A file link from a row's menu in the NAS tab (from the app's first start): "Share link" has the
 * box make one and shares it as a text, the box's remote address before the link's path; "Remove
 * link" offers the file's links and removes the one tapped on the box.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["nas.FileLinkJobTest.sandbox"]) // a sandbox of its own: the repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class FileLinkJobTest {

    @Test
    fun aLinkIsSharedAndRemovedFromTheRowsMenu() = NasBox(mapOf("readme.txt" to "Files".toByteArray())).use { nas ->
        val storage = StandInBox.client(nas.box).storageFtpApi
        val driver = nas.startAndLogIn()
        driver.step("tab=nas")
        waitFor { driver.screenText.contains("readme.txt") }

        rowMenu(driver, "readme.txt", "Share link")
        waitFor { storage.fileLinks.any { it.path == "/readme.txt" } }
        val id = storage.fileLinks.first { it.path == "/readme.txt" }.id
        click(shownDialog { findText(it.window!!.decorView, "Share") != null }.window!!.decorView, "Share")
        driver.settle()
        val shared = driver.opened.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        // the data file's remote access: its domain name and port
        assertEquals("https://standin.dyndns.example:44443/share/$id", shared.getStringExtra(Intent.EXTRA_TEXT))

        val opened = driver.opened.size
        rowMenu(driver, "readme.txt", "Remove link")
        val chooser = shownDialog { findText(it.window!!.decorView, "Choose the link to remove") != null }
        tapItem(chooser.window!!.decorView, "readme.txt")
        waitFor { storage.fileLinks.none { it.path == "/readme.txt" } }
        driver.settle()
        assertEquals("nothing shared", opened, driver.opened.size)
    }

    @Test
    fun aFilesLinksCanBeWalkedWhileAnotherLinkIsAdded() {
        val cache = FilelinkCache.getInstance()
        fun link(id: String) = Filelink(FileLink(0, id, true, "/notes.txt", false, "https://x/share/$id", "user", 0, 0, 0, null))
        cache.put(link("1"))
        cache.put(link("2"))
        // a link added (on another thread) while the row's menu walks the file's links
        for (entry in cache.getEntries("/notes.txt")) cache.put(link("3"))
        assertEquals(3, cache.getEntries("/notes.txt").size)
        cache.removePath("/notes.txt")
    }
}
