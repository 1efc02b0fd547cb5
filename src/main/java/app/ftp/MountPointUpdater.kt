/*
 * Runs one background change to a stored mount point, where the constructor chosen fixes whether
 * doInBackground writes the record or deletes it. Both paths build the key with
 * MountPointTask.buildKey from the MAC address and mount name, and both hold the NasFileListCache
 * class lock.
 */
package app.ftp

import com.snappydb.SnappydbException
import comfort.adapter.KeyValueDb
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.MountPoint
import de.zalriza.android.one.nas.util.NasFileListCache

class MountPointUpdater : MountPointTask {
    /**
     * True only when the four-argument constructor is used; it decides the branch in
     * doInBackground.
     */
    private val writeMode: Boolean
    private val mountName: String
    private val available: Long
    private val limit: Long

    constructor(mac: String, name: String, available: Long, limit: Long, database: KeyValueDb) : super(mac, database, "MountPointUpdater") {
        this.writeMode = true
        this.mountName = name
        this.available = available
        this.limit = limit
    }

    constructor(mac: String, name: String, database: KeyValueDb) : super(mac, database, "MountPointUpdater") {
        this.writeMode = false
        this.mountName = name
        // Delete mode never reads these values, so both end up zero.
        this.limit = 0L
        this.available = this.limit
    }

    private fun deleteMountPoint(mac: String, name: String) {
        if (!this.isDatabaseOpen) return
        synchronized(NasFileListCache::class.java) {
            try {
                this.database!!.delete(MountPointTask.buildKey(mac, name))
            } catch (e: SnappydbException) {
                Logger.error(this.tag, "Error while deleting mountpoint: " + e.message)
            }
        }
    }

    override fun doInBackground(vararg params: Void?): Boolean? {
        if (this.writeMode) {
            val mac = this.macAddress
            val name = this.mountName
            val data = MountPoint.toDataString(this.available, this.limit)
            this.writeMountPoint(mac, name, data)
        } else {
            this.deleteMountPoint(this.macAddress, this.mountName)
        }
        // Reports true even when the database was closed or the write or delete failed and was
        // only logged.
        return true
    }
}
