/*
 * Finds mount points on the FTP server by listing folders and comparing their quotas, then stores
 * them for the current device. doInBackground connects and calls scan, which either fetches only a
 * target's mount point or lists the root and then each root folder. The session reports back
 * through onListed and onQuota, which collect MountPoint entries. onPostExecute hands these to
 * MountPointManager, updating one mount point in target mode or saving the whole list otherwise,
 * and then resets the scan state.
 */
package app.ftp

import android.content.Context
import app.ftp2.FtpSession as FtpListing
import app.ftp2.FtpSession2
import app.ftp2.FtpSessionHelperFactory
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.CoroutinesAsyncTask
import de.zalriza.android.one.nas.util.MountPoint
import de.zalriza.android.one.nas.util.MountPointManager
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.nas.util.PathUtils
import org.apache.commons.net.ftp.FTPFile
import java.io.File
import java.lang.ref.WeakReference

/**
 * Scans the FTP server for mount points and their quota.
 */
class MountPointScanner(context:Context, target:String?) : CoroutinesAsyncTask<String, String, String>(), FtpListing.FtpListingListener {

    companion object {
        private const val TAG = "MountPointScanner"
    }

    /**
     * -1 means no root quota has been seen yet, so onQuota records nothing until onListed sets
     * this for the root or the init block sets Long.MAX_VALUE in target mode.
     */
    private var rootLimit = -1L
    private var rootFiles:Array<FTPFile>? = null
    /**
     * A WeakReference does not keep the context alive; if the context has been collected, connect
     * receives null.
     */
    private val contextRef = WeakReference(context)
    private val settings:NasHelper = NasHelper.getInstance()
    private val mountPoints:MutableList<MountPoint>
    private var targetPath:String? = null

    init {
        mountPoints = ArrayList()
        if (target != null) {
            // Restrict scan to target's mountpoint
            var root = PathUtils.getFirstTwoSegments(target)
            val mpm = MountPointManager.getInstance()
            if (!mpm.isExactMount(root)) {
                // Mountpoint not yet known, scan the whole share
                root = File.separator
            }
            // When root is still the separator, targetPath stays null and scan covers the whole
            // share.
            if (File.separator != root) {
                targetPath = root
                // Target mode has no root listing, so Long.MAX_VALUE lets onQuota accept any limit
                // other than that value.
                rootLimit = Long.MAX_VALUE
            }
        }
    }

    //
    // Retrieve mountpoint data
    //

    override fun doInBackground(vararg params:String): String {
        val reply:String?
        // Connect
        val session:FtpSession2? = FtpSessionHelperFactory.create()?.connect(contextRef.get())
        // A null factory result or a failed connect gives "No session", and a session that is not
        // connected gives "Could not connect".
        reply = session?.let {
            if (it.isConnected()) {
                // Scan mountpoint(s)
                scan(it)
            } else {
                "Could not connect"
            }
        } ?: "No session"
        return reply
    }

    /**
     * Hands the scanned mount points of [mac] over to [manager].
     */
    fun publishMountPoints(mac:String?, manager:MountPointManager) {
        // Nothing is published for a null or empty mac or for an empty list.
        if (mac != null && mac.isNotEmpty() && !mountPoints.isEmpty()) {
            if(targetPath != null && targetPath!!.isNotEmpty()) {
                Logger.info(TAG, "Updated mount point:")
                Logger.info(TAG, "- " + mountPoints[0].toString())
                // Target mode uses only the first collected entry.
                manager.updateMountPoint(mac, mountPoints[0])
            }else {
                Logger.info(TAG, "List of mount points:")
                for (mp in mountPoints) {
                    Logger.info(TAG, "- $mp")
                }
                manager.saveMountPoints(mac, mountPoints)
            }
        } else {
            Logger.info(TAG, "No mount points found")
        }
    }

    override fun onPostExecute(result:String?) {
        super.onPostExecute(result)
        val mpm = MountPointManager.getInstance()
        publishMountPoints(settings.mac, mpm)
        // resetScan runs after publishing in every case, including when nothing was found.
        mpm.resetScan()
    }
    

    fun scan(session:FtpSession2): String {
        var result:String
        try {
            result = if (targetPath != null && targetPath!!.isNotEmpty()) {
                scanTarget(session)
            } else {
                scanRoot(session)
            }
        } catch (e:Exception) {
            // An exception is logged and the scan ends with an empty result; the session is
            // disconnected in both cases.
            logError(e)
            result = ""
        }
        session.disconnect()
        return result
    }

    private fun scanTarget(session:FtpSession2): String {
        // Scan only the target's mountpoint.
        return session.fetchFileWithProgress(targetPath!!, this)
    }

    private fun scanRoot(session:FtpSession2): String {
        // Scan the root; if that succeeded and listed files, scan its folders too.
        val result = session.fetchFile(File.separator, this)
        return if (result.isEmpty() && rootFiles != null) {
            scanSubfolders(session)
        } else result
    }

    private fun scanSubfolders(session:FtpSession2): String {
        var result = ""
        for (file in rootFiles ?: arrayOf<FTPFile>()) {
            if (file.isDirectory) {
                result = session.fetchFileWithProgress(File.separator + file.name, this)
                // The loop stops at the first folder whose fetch returns a non-empty string and
                // returns that string.
                if (result.isNotEmpty()) break
            }
        }
        return result
    }

    private fun logError(e:Throwable): String {
        val message = e.message.let { if (it.isNullOrEmpty()) e.javaClass.simpleName else it }
        Logger.error(message)
        return message
    }

    override fun onListed(path:String, files:Array<FTPFile>, available:Long, limit:Long) {
        val root = File.separator
        // Only the root listing sets rootLimit and rootFiles, but every listing that carries a
        // quota, root or not, becomes a MountPoint.
        if (path == root) {
            rootLimit = limit
            rootFiles = files
        }
        mountPoints.add(MountPoint(path, available, limit))
    }

    override fun onListedWithoutQuota(path:String, files:Array<FTPFile>) {
        // Listings without quota data are ignored
    }

    override fun onQuota(path:String, available:Long, limit:Long) {
        // A folder with the same limit as the root shares its quota and is skipped: with a root
        // limit of 1000, a folder limit of 500 adds the folder and a limit of 1000 does not.
        if (rootLimit != -1L && rootLimit != limit) {
            mountPoints.add(MountPoint(path, available, limit))
        }
    }

}
