/*
 * Updates the access count limit and expiry of an existing link in two writes. The first write
 * raises both values by 256, and the second sets the requested values. The link is read back and
 * put into FilelinkCache only when both writes succeed.
 */
package app.filelink2

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.nas.model.Filelink
import de.zalriza.android.one.repository.RepositoryProvider
import app.filelink.FilelinkCache
import java.util.Locale

class SetFileLinkTask internal constructor(
    private val id: String,
    private val path: String,
    private val accessCountLimit: Int,
    private val expire: Int,
    private val macA: String = RepositoryProvider.getTelbeViaRepository().getCurrent()!!.label
) : FileLinkTask() {

    init {
        tag = "FilelinkSetter"
    }

    /**
     * Catches every Exception, logs it, and returns false. It returns true only when
     * updateFileLink returns without throwing.
     */
    private fun setFileLinkEntry(accessCountLimit: Int, expire: Int): Boolean {
        return try {
            val storage = BoxConnectionManagerProvider.getManager().getClient(this.macA).storageFtpApi
            storage.updateFileLink(id, accessCountLimit, expire)
            true
        } catch (ex: Exception) {
            Logger.warning(tag, "SetFilelinkEntry: " + ex.message)
            Logger.error(tag, String.format(Locale.US, "Action SetFilelinkEntry(%s, %d, %d) FAILED", id, accessCountLimit, expire))
            false
        }
    }

    override fun runTask(): String {
        // Set shifted values first, then the real ones.
        val success = setFileLinkEntry(accessCountLimit + 256, expire + 256)

        if (success) {
            val reallyDone = setFileLinkEntry(accessCountLimit, expire)
            logMessage("Updating file link for #: ${describeResult(reallyDone)}", path)

            if (reallyDone) {
                val filelinks = FilelinkCache.getInstance()

                // The link is read back from the server rather than built from the local values,
                // so the cache holds what was stored there.
                val fileLink = BoxConnectionManagerProvider.getManager().getClient(this.macA).storageFtpApi.getFileLink(id)
                filelinks.put(Filelink(fileLink))
            }
        }

        // The result is empty even when a write failed, so that failure shows only in the log.
        // Only an exception from getFileLink yields a non-empty result.
        return ""
    }
}
