/*
 * Fetches all file links from the storage API of the client named by macA. runTask wraps each one
 * as a Filelink and replaces the whole cache with them. onPostExecute then posts
 * FilelinksLoadedEvent.
 */
package app.filelink2

import app.events.FilelinksLoadedEvent
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.nas.model.Filelink
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider

class LoadFileLinksTask internal constructor(private val macA: String = RepositoryProvider.getTelbeViaRepository().getCurrent()!!.label) : FileLinkTask() {

    private val filelinks: ArrayList<Filelink>

    init {
        filelinks = ArrayList()
        tag = "FilelionkLoader"
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // The event is posted whatever the result, so listeners cannot tell failure from success
        // by the event alone.
        EventBusHolder.eventBus.post(FilelinksLoadedEvent())
    }

    override fun runTask(): String {
        val storage = BoxConnectionManagerProvider.getManager().getClient(macA).storageFtpApi
        val fileLinks = storage.fileLinks

        logMessage("Found ${fileLinks.size} filelinks")

        for (link in fileLinks) {
            filelinks.add(Filelink(link))
        }

        // If fetching throws, execution never reaches this line and the cache keeps its old
        // contents.
        eventBus.replaceAll(filelinks)

        return ""
    }
}
