/*
 * Deletes one file link. The cache entry for path and id is dropped at construction, before the
 * remote delete runs, and dropped again after it. onPostExecute posts FilelinkRemovedEvent on an
 * empty result, or FtpDirectoryEvent for the path on failure.
 */
package app.filelink2

import app.events.FilelinkRemovedEvent
import app.events.FtpDirectoryEvent
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider

class RemoveFileLinkTask internal constructor(
    private val path: String,
    private val id: String?,
    private val macA: String = RepositoryProvider.getTelbeViaRepository().getCurrent()!!.label
) : FileLinkTask() {

    init {
        // Removing the entry here means it is gone from the cache even if the remote delete later
        // fails.
        eventBus.remove(path, id!!)
        tag = "FilelinkRemover"
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        if (result.isNullOrEmpty()) {
            EventBusHolder.eventBus.post(FilelinkRemovedEvent())
        } else {
            EventBusHolder.eventBus.post(FtpDirectoryEvent(this.path))
        }
    }

    override fun runTask(): String {
        if (id != null) {
            val storage = BoxConnectionManagerProvider.getManager().getClient(this.macA).storageFtpApi
            // If deleteFileLink throws, the second removal is skipped and the error text becomes
            // the result.
            storage.deleteFileLink(id)
            logMessage("Removing file link for #", path)
            eventBus.remove(path, id)
        }

        return ""
    }
}
