/*
 * Loads a device's saved mount points from a key-value database in the background and hands them
 * to MountPointManager. Entries are stored under keys of the form mac#path, and each value is the
 * second MountPoint argument. loadMountPoints collects every key with that prefix while holding a
 * lock on NasFileListCache's class. onPostExecute passes the resulting list, or an empty one, to
 * setMountPoints.
 */
package app.ftp

import comfort.adapter.KeyValueDb
import com.snappydb.SnappydbException
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.MountPoint
import de.zalriza.android.one.nas.util.MountPointManager
import de.zalriza.android.one.nas.util.NasFileListCache

/**
 * Reads @see [MountPoint]s from the database.
 *
 */
internal class MountPointLoader(mac: String, database: KeyValueDb) : MountPointTask(mac, database, "MountPointLoader") {

    private var mountPoints:List<MountPoint>? = null
    private val mountPointManager:MountPointManager = MountPointManager.getInstance()

    override fun doInBackground(vararg unused:Void?): Boolean? {
        mountPoints = loadMountPoints(macAddress)
        return mountPoints != null
    }

    //
    // Helper
    //

    private fun loadMountPoints(mac:String): List<MountPoint> {
        val keyPrefix = "$mac#"
        val list = ArrayList<MountPoint>()
        // A database that is not open yields an empty list, not an error.
        if (!isDatabaseOpen) return list

        // Synchronizing on the NasFileListCache class serializes this read with any other code
        // that locks the same class.
        synchronized(NasFileListCache::class.java) // lock db
        {
            try {
                val keys = database!!.findKeys(keyPrefix)
                for (k in keys) {
                    val v = database.get(k)
                    val mountPoint = parseMountPoint(k, v)
                    if (mountPoint != null) {
                        list.add(mountPoint)
                    }
                }
            } catch (e:SnappydbException) {
                // A read error keeps the entries parsed before it and returns them.
                Logger.warning(tag, "Error while reading mountpoint data: " + e.message)
            }
        }
        return list
    }

    private fun parseMountPoint(key:String, value:String): MountPoint? {
        val offset = key.indexOf('#')
        // The split happens at the first '#': key "m#/data" gives path "/data" and "m#/a#b" gives
        // "/a#b", while a key with no '#' or ending in '#' is logged and skipped.
        return if (offset >= 0 && offset != key.length - 1) {
            MountPoint(key.substring(offset + 1), value)
        } else {
            Logger.warning(tag, "Error in mountpoint data: $key|$value")
            null
        }
    }

    override fun onPostExecute(success:Boolean?) {
        if (true == success) {
            mountPoints!!.let {
                Logger.info(tag, "MountPointLoader: ${it.size} mountpoint(s) loaded from db")
                mountPointManager.setMountPoints(macAddress, it)
            }
        } else {
            Logger.info(tag, "MountPointLoader: DB has no mountpoint data")
            mountPointManager.setMountPoints(macAddress, ArrayList())
        }
    }

}
