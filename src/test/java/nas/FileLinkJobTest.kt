package nas

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.events.FileLinkEvent
import app.events.FilelinkRemovedEvent
import app.events.FilelinksLoadedEvent
import app.filelink.FilelinkCache
import app.filelink.FilelinkHelper
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.nas.model.Filelink
import de.zalriza.android.one.nas.util.NasHelper
import nas.NasBox.Companion.waitFor
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A file link: the NAS screen's "share link" has the box make one for a file, it is shared as a
 * text, and removed again; the box's list of file links follows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["nas.FileLinkJobTest"]) // a sandbox of its own: the repositories live as long as the process
class FileLinkJobTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private var created: Filelink? = null
    private var removed = false
    private var loaded = 0

    @Subscribe fun onCreated(event: FileLinkEvent) { created = event.fileLink }
    @Subscribe fun onRemoved(event: FilelinkRemovedEvent) { removed = true }
    @Subscribe fun onLoaded(event: FilelinksLoadedEvent) { loaded++ }

    @Test
    fun createShareAndRemove() = NasBox(mapOf("readme.txt" to "Files".toByteArray())).use { nas ->
        nas.save(context)
        EventBusHolder.eventBus.register(this)
        val path = "/readme.txt"

        FilelinkHelper.refreshFilelink(path, context)
        waitFor { created != null }
        assertEquals(path, created!!.path)
        assertEquals(setOf(created!!.id), FilelinkCache.getInstance().getEntries(path).keys)

        val share = FilelinkHelper.createShareIntent(context, FilelinkHelper.buildFilelinkUrl(NasHelper.getInstance(), created!!))
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(created!!.url))

        FilelinkHelper.revokeFilelink(path, created!!.id, context)
        waitFor { removed }
        FilelinkHelper.loadFilelinks(context)
        waitFor { loaded == 1 }
        assertTrue(FilelinkCache.getInstance().getEntries(path).isEmpty())
        EventBusHolder.eventBus.unregister(this)
    }
}
