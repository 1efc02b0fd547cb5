/*
 * Writes a list of mount points for one MAC address to the database in the background, one record
 * per mount keyed by its path, and logs the outcome afterwards.
 */
package app.ftp

import comfort.adapter.KeyValueDb
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.MountPoint

class MountPointWriter(mac: String, list: List<MountPoint>?, database: KeyValueDb) : MountPointTask(mac, database, "MountPointWriter") {
    private val mountPoints: List<MountPoint>

    public override fun doInBackground(vararg params: Void?): Boolean? {
        val written: Boolean
        // A closed database or an empty list yields false; true only means each entry was
        // attempted, since errors from single writes are only logged.
        if (this.isDatabaseOpen && !this.mountPoints.isEmpty()) {
            for (mount in this.mountPoints) {
                writeMountPoint(this.macAddress, mount.path, mount.dataString)
            }
            written = true
        } else {
            written = false
        }

        return written
    }

    override fun onPostExecute(result: Boolean?) {
        if (result == true) {
            Logger.info(this.tag, "MountPointWriter: " + this.mountPoints.size + " mountpoint(s) written to db")
        } else {
            Logger.info(this.tag, "MountPointWriter: no mountpoint data to write")
        }
    }

    init {
        this.mountPoints = if (list == null || list.isEmpty()) emptyList() else list
    }
}
