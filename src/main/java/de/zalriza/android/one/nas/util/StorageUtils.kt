/*
 * Storage helpers: a MIME prefix check, a short timestamp label, locating and creating the app's
 * external Downloads directory, deciding whether a transfer between two folders may move instead
 * of copy, and comparing the byte size of content URIs with the space MountPointManager reports
 * for a folder. Each method stands alone, and the move and space checks read the MountPointManager
 * singleton.
 */
package de.zalriza.android.one.nas.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.PathUtils.getFirstTwoSegments
import java.io.File
import java.util.Calendar
import java.util.Locale

object StorageUtils {

    @JvmStatic
    fun isImageMimeType(mimeType: String): Boolean {
        val mimeTypes = arrayOf("image/jpeg", "image/png", "image/bmp", "image/x-ms-bmp", "image/gif", "image/webp")

        // Matches by prefix, so a type that carries parameters, such as image/png; q=1, still
        // counts as an image.
        for (i in 0..5) {
            if (mimeType.startsWith(mimeTypes[i]))
                return true
        }
        return false
    }

    @JvmStatic
    fun formatTimestamp(cal: Calendar): String {
        val months = arrayOf(
                "Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

        val now = Calendar.getInstance()
        // When the year matches the current one, the label is the month, the day right-aligned to
        // two places, then 24-hour time, so the 5th at 14:07 prints as Mar  5 14:07 for March; in
        // any other year the label ends with the year instead of the time.
        return String.format(Locale.US,
                if (cal[Calendar.YEAR] == now[Calendar.YEAR]) "%s %2\$2d %4\$02d:%5\$02d"
                else "%s %2\$2d %3\$d",
                months[cal[Calendar.MONTH]],
                cal[Calendar.DAY_OF_MONTH],
                cal[Calendar.YEAR],
                cal[Calendar.HOUR_OF_DAY],
                cal[Calendar.MINUTE])
    }

    @JvmStatic
    fun getDownloadDirectory(context: Context): String? {
        val target = getExternalDownloadDir(context)

        if (target == null) {
            Logger.info("StorageTools", "Download directory unknown")
            return null
        }
        // Ensure the directory exists
        val downloadDir = NasDirectory(target)
        if (!downloadDir.exists()) {
            Logger.info("StorageTools", "Download directory did not exist, attempting to create: " + downloadDir.getPath())
            downloadDir.makeDirectories()
        }

        // Returns the path only if the directory exists after the create attempt, so a failed
        // creation yields null.
        return if (downloadDir.exists()) downloadDir.getPath() else null
    }

    private fun getExternalDownloadDir(context: Context): File? {
        try {
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            } else {
                Logger.warning("StorageTools", "External storage not mounted")
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
            Logger.warning("StorageTools", "While retrieving DIRECTORY_DOWNLOADS: " + e.message)
        }

        return null
    }


    /**
     * Check if a move (instead of copy) operation is allowed.
     *
     * @param srcFolder Source folder
     * @param destFolder Destination folder
     * @return true if move is allowed on the given folders
     */
    @JvmStatic
    fun isMoveAllowedOn(mpm:MountPointManager, srcFolder: String, destFolder: String): Boolean {
        val srcIsExternal = mpm.hasMountFor(srcFolder)
        val destIsExternal = mpm.hasMountFor(destFolder)

        if (srcIsExternal && destIsExternal) {
            // Compare first two folders
            return !destFolder.contains(getFirstTwoSegments(srcFolder)!!)
        }

        // A move is allowed when exactly one side has a mount; when neither does, the result is
        // false.
        return destIsExternal.xor(srcIsExternal)
    }

    @JvmStatic
    fun isMoveAllowed(srcFolder: String, destFolder: String): Boolean {
        return isMoveAllowedOn(MountPointManager.getInstance(), srcFolder, destFolder)
    }

    @JvmStatic
    fun hasEnoughSpace(context: Context?, uriList: List<Uri?>, folder: String): Boolean {
        var result = false

        if (context != null && uriList.isNotEmpty()) {
            // Determine required size
            val contentResolver = context.contentResolver
            var requiredSize: Long = 0
            for (uri in uriList) {
                try {
                    val returnCursor = contentResolver.query(uri!!, null, null, null, null)
                    // Adds the SIZE column of the first row; any failure for a URI, including a
                    // null URI or cursor, is swallowed, so that URI adds nothing to the total.
                    returnCursor!!.use {
                        val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                        it.moveToFirst()
                        requiredSize += it.getLong(sizeIndex)
                    }
                } catch (e: Exception) {}
            }

            // Determine available size
            val availableBytes = MountPointManager.getInstance().getAvailableBytes(folder)
            Logger.info("StorageTools", "${uriList.size} file(s) need $requiredSize bytes, available: $availableBytes")

            // The comparison is strictly greater, so equal sizes fail; a null context or empty
            // list also returns false.
            result = availableBytes > requiredSize
        }
        return result
    }
}
