package de.zalriza.android.one.nas.util

import android.content.Context
import app.ftp.MountPointScanner
import app.nas.data.NasMountData
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.fundamentals.logger.Logger
import mountevents.MountPointsResetEvent
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The mount points (volumes) of each box's storage, by MAC: loaded from the NAS cache database,
 * scanned over FTP (MountPointScanner) and kept up to date from mount/unmount messages.
 */
class MountPointManager private constructor() {

    private val mountPoints = ConcurrentHashMap<String, List<MountPoint>>()
    private val scanning = AtomicBoolean(false)

    private val currentMounts: List<MountPoint>
        get() = NasHelper.getInstance().mac?.let { mountPoints[it] } ?: emptyList()

    fun loadMountPoints(mac: String?) {
        if (!mac.isNullOrEmpty() && !mountPoints.containsKey(mac)) {
            NasFileListCache.removeDeviceInfo(mac)
        }
    }

    /**
     * Scans the whole share, or only the volume of [target]; one scan runs at a time.
     */
    fun scanForMountPoints(context: Context?, target: String?) {
        if (context != null && scanning.compareAndSet(false, true)) {
            RoutineRunner.execute(MountPointScanner(context, target))
        }
    }

    fun refresh(context: Context?, target: String?) = scanForMountPoints(context, target)

    fun resetScan() {
        scanning.set(false)
    }

    fun setMountPoints(mac: String, list: List<MountPoint>) {
        // Mount points already scanned are newer than the stored ones.
        mountPoints.putIfAbsent(mac, ArrayList(list))
    }

    fun saveMountPoints(mac: String, list: List<MountPoint>) {
        mountPoints[mac] = ArrayList(list)
        NasFileListCache.storeVolumes(mac, list)
        EventBusHolder.getEventBus().post(MountPointsResetEvent())
    }

    fun updateMountPoint(mac: String, mountPoint: MountPoint) {
        val list = (mountPoints[mac] ?: emptyList()).filter { it.path != mountPoint.path } + mountPoint
        mountPoints[mac] = list
        NasFileListCache.storeQuota(mac, mountPoint.path, mountPoint.available, mountPoint.limit)
        EventBusHolder.getEventBus().post(MountPointsResetEvent())
    }

    fun addMount(mac: String, data: NasMountData) {
        val path = File.separator + data.name
        if ((mountPoints[mac] ?: emptyList()).none { it.path == path }) {
            updateMountPoint(mac, MountPoint(path, -1L, -1L))
        }
    }

    fun removeMountPoint(mac: String, path: String) {
        val list = mountPoints[mac] ?: return
        mountPoints[mac] = list.filter { it.path != path }
        NasFileListCache.storeVolumeName(mac, path)
        Logger.info("MountPointManager", "Mount point removed")
    }

    /**
     * True when [path] is a volume of the current box (not its root).
     */
    fun isExactMount(path: String?): Boolean =
        path != null && path != File.separator && currentMounts.any { it.path == path }

    /**
     * True when [folder] lies on a volume of the current box (not its root).
     */
    fun hasMountFor(folder: String): Boolean = findMount(folder) != null

    private fun findMount(folder: String): MountPoint? =
        currentMounts.filter {
            it.path != File.separator && (folder == it.path || folder.startsWith(it.path + File.separator))
        }.maxByOrNull { it.path.length }

    /**
     * The free bytes of the volume holding [folder], else of the root; Long.MAX_VALUE when the
     * box reported no quota.
     */
    fun getAvailableBytes(folder: String?): Long {
        val mount = folder?.let { findMount(it) } ?: currentMounts.firstOrNull { it.path == File.separator }
        return mount?.available?.takeIf { it >= 0 } ?: Long.MAX_VALUE
    }

    companion object {
        private val instance = MountPointManager()

        @JvmStatic
        fun getInstance(): MountPointManager = instance
    }
}
