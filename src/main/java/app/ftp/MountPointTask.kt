/*
 * Extends DatabaseTask with a MAC address and a write of one mount point record, keyed by
 * buildKey, which subclasses call from their background work.
 */
package app.ftp

import com.snappydb.SnappydbException
import comfort.adapter.KeyValueDb
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.NasFileListCache

abstract class MountPointTask constructor(protected val macAddress: String, database: KeyValueDb, tag: String) : DatabaseTask(database, tag) {

    fun writeMountPoint(mac: String, name: String, data: String) {
        if (!this.isDatabaseOpen) return
        // Locks on the NasFileListCache class object, the same lock the delete in
        // MountPointUpdater takes; a failed put is only logged, so callers get no signal.
        synchronized(NasFileListCache::class.java) {
            try {
                this.database!!.put(buildKey(mac, name), data)
            } catch (e: SnappydbException) {
                Logger.error(this.tag, "Error while writing mountpoint: " + e.message)
            }
        }
    }

    companion object {
        // Database key of a mount point: MAC address and mount name joined by '#'
        fun buildKey(mac: String, name: String): String {
            // For example "AA" and "Music" give "AA#Music".
            return mac + "#" + name
        }
    }
}
