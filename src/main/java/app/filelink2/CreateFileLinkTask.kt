/*
 * Creates a file link for a path through the storage API of the client named by macA, in the
 * background. runTask stores the fetched link both in a field and in FilelinkCache, then returns
 * an empty string. onPostExecute runs afterwards and reads that field to post either a
 * FilelinkEvent or an FtpPathRequestEvent.
 */
package app.filelink2

import app.events.FileLinkEvent as FilelinkEvent
import app.events.FtpPathRequestEvent
import app.filelink.FilelinkCache
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.nas.model.Filelink
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.storage.FileLink

/**
 * The default macA is evaluated at construction and throws NullPointerException when getCurrent()
 * returns null.
 */
class CreateFileLinkTask internal constructor(
    private val path: String,
    private val accessCountLimit: Int,
    private val expire: Int,
    private val macA: String = RepositoryProvider.getTelbeViaRepository().getCurrent()!!.label
) : FileLinkTask() {

    private var fileLink: FileLink? = null

    init {
        tag = "FilelinkCreator"
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // Success needs both an empty result and a stored link. A caught exception makes the
        // result non-empty and leads to the path request instead.
        if (result.isNullOrEmpty() && fileLink != null) {
            EventBusHolder.eventBus.post(FilelinkEvent(Filelink(fileLink!!)))
        } else {
            EventBusHolder.eventBus.post(FtpPathRequestEvent(this.path))
        }
    }

    override fun runTask(): String {

        val storage = BoxConnectionManagerProvider.getManager().getClient(this.macA).storageFtpApi
        // The returned id is used only to read back the full link.
        val id = storage.createFileLink(path, accessCountLimit, expire)
        // fileLink is stored in the field so onPostExecute can post it.
        fileLink = storage.getFileLink(id)

        FilelinkCache.getInstance().put(Filelink(fileLink!!))
        logMessage("Creating new file link for # done", path)

        return ""
    }
}
