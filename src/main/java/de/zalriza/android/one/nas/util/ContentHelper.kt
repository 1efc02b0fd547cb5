package de.zalriza.android.one.nas.util

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AlertDialog
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.nas.R
import de.zalriza.android.one.nas.service.NasJobService
import de.zalriza.android.one.nas.service.UploadService
import java.io.File
import java.util.Locale

/**
 * Some helping functions for NAS App content handling.
 */
object ContentHelper {

    private const val TAG = "ContentHelper"
    private const val SEPARATOR = "|"
    private const val END_MARKER = "$"
    private val END_CHAR = END_MARKER[0]
    /**
     * Read and format last known path from preferences.
     */
    @JvmStatic
    fun getDownloadPath(mac: String?): String = extractEntry(collapseSeparators(PreferenceHelper.getNasLastSeenFolder()), mac)?.takeUnless { it.isEmpty() } ?: File.separator

    @JvmStatic
    fun hasDownloadPath(mac: String?): Boolean = extractEntry(collapseSeparators(PreferenceHelper.getNasLastSeenFolder()), mac)?.isNotEmpty() == true

    /**
     * Get the (previously) requested upload target folder path, or null.
     */
    @JvmStatic
    fun getUploadPath(mac: String?): String? = extractEntry(collapseSeparators(PreferenceHelper.getNasUploadFolder()), mac)

    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent?, useChooser: Boolean) {
        try {
            val target = if (useChooser) {
                Intent.createChooser(intent, context.getString(R.string.chooserTitle))
            } else {
                intent!!
            }
            context.startActivity(target)
        } catch (e: ActivityNotFoundException) {
            Logger.logException(TAG, "Cannot start activity: ", e)
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.appInstallHintTitle)).setMessage(R.string.appInstallHintMessage)
            builder.setPositiveButton(context.getString(R.string.ok), null)
            builder.show()
        }
    }

    @JvmStatic
    fun getMimeTypeOrDefault(strFile: String, mimeIfNull: String): String = getMimeType(strFile) ?: mimeIfNull

    @JvmStatic
    fun getMimeType(strFile: String): String? {
        // Any failure during the lookup yields null, so getMimeTypeOrDefault falls back to its
        // default.
        return try {
            val file = File(normalizePath(strFile))
            val strUri = Uri.fromFile(file).toString()
            val escaped = escapeSpecialChars(strUri)
            val fileNameMap = MimeTypeMap.getFileExtensionFromUrl(escaped)
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileNameMap)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun normalizePath(path: String): String = path.lowercase(Locale.getDefault()).replace("['~!]".toRegex(), " ")

    @JvmStatic
    fun addDownloadPath(mac: String?, path: String) {
        // An empty mac would be stored under a placeholder key by formatEntryKey, so it is skipped
        // here.
        if (!mac.isNullOrEmpty())
            PreferenceHelper.setNasScanMarker(buildEntry(collapseSeparators(PreferenceHelper.getNasScanMarker()), mac, path))
    }

    @JvmStatic
    fun startUploadService(context: Context?, eventIntent: Intent) {
        // Without a stream extra there is nothing to upload, so nothing is enqueued.
        if (context == null || !eventIntent.hasExtra(Intent.EXTRA_STREAM)) {
            return
        }

        // Works on a copy, so the caller's intent keeps its original target class.
        val uploadIntent = Intent(eventIntent)
        uploadIntent.setClass(context, UploadService::class.java)
        NasJobService.startService(context, uploadIntent)
    }

    @JvmStatic
    fun createItems(resolver: ContentResolver, type: NasTransfer.TransferType, mac: String, uriList: List<Uri?>?, targetFolder: String): List<NasTransfer> {
        if (uriList.isNullOrEmpty())
            return ArrayList()

        val items = ArrayList<NasTransfer>(uriList.size)
        addItems(resolver, type, mac, targetFolder, items, uriList)
        return items
    }

    @JvmStatic
    fun createSafDownloadList(intent: Intent, mac: String, source: String, sourceSize: Long): List<NasTransfer> {
        val items = ArrayList<NasTransfer>()
        intent.data?.let { uri ->
            val folder = PathUtils.getFirstSegment(source)
            val name = PathUtils.stripFirstSegment(source)
            items.add(NasTransfer(NasTransfer.TransferType.SAF_DOWNLOAD, mac, uri, folder, name, sourceSize))
        }
        return items
    }

    @JvmStatic
    fun getDownloadItem(resolver: ContentResolver, mac: String, uriList: List<Uri?>?, targetFolder: String, fileSize: Long): List<NasTransfer> {
        val list = createItems(resolver, NasTransfer.TransferType.DOWNLOAD, mac, uriList, targetFolder)
        // Exactly one item is required. Zero items also throws, for example when the only URI was
        // null or failed to resolve.
        if (list.size == 1)
            list.first().setSize(fileSize)
        else
            throw IllegalStateException("cannot handle more than one download")
        return list
    }

    private fun addItems(resolver: ContentResolver, type: NasTransfer.TransferType, mac: String, folder: String, target: MutableList<NasTransfer>, source: List<Uri?>) {
        source.forEach { uri ->
            if (uri != null) {
                // One URI that fails to resolve is logged and skipped, so the result can be
                // shorter than the input list.
                try {
                    target.add(NasTransfer(resolver, type, mac, uri, folder))
                } catch (e: Exception) {
                    Logger.warn(TAG, "Skipping ${type.name} URI, error while resolving list: ${e.message}")
                }
            } else {
                Logger.warn(TAG, "Skipping null ${type.name} URI")
            }
        }
    }

    @JvmStatic
    fun getUriList2(intent: Intent): List<Uri?>? {
        val extras = intent.extras
        val action = intent.action
        if (action == null || extras == null)
            // An intent without an action or without extras yields an empty list, even for the
            // download action, which reads only the intent data; unsupported actions yield null
            // instead, and countUris reports 0 for both.
            return ArrayList()

        val uriList: List<Uri?>? = when (action) {
            Intent.ACTION_SEND -> if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                val element = extras.getParcelable<Uri>(Intent.EXTRA_STREAM)
                val uris = ArrayList<Uri?>(1)
                // A stream extra that is not a Uri leaves a single null element here; addItems
                // later skips it with a warning.
                uris.add(element)
                uris
            } else null

            Intent.ACTION_SEND_MULTIPLE -> if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                extras.getParcelableArrayList<Uri>(Intent.EXTRA_STREAM)
            } else null

            "de.zalriza.android.one.UPLOAD_URI" -> if (intent.hasExtra("de.zalriza.android.one.URI_LIST")) {
                extras.getParcelableArrayList<Uri>("de.zalriza.android.one.URI_LIST")
            } else null

            "de.zalriza.android.one.UPLOAD_LIST" -> null

            "de.zalriza.android.one.DOWNLOAD_URI" -> getSingleUri(intent)

            "de.zalriza.android.one.DOWNLOAD_LIST" -> null

            else -> {
                Logger.error(TAG, "getUriList() with unknown action")
                null
            }
        }
        // Copies into a new read-only list, so callers never hold the list taken from the extras
        // bundle.
        return uriList?.toList()
    }

    @JvmStatic
    fun countUris(intent: Intent): Int = getUriList2(intent)?.size ?: 0

    private fun getSingleUri(intent: Intent): ArrayList<Uri>? {
        intent.data?.let { uri ->
            val list = ArrayList<Uri>(1)
            list.add(uri)
            return list
        }
        return null
    }

    fun removeEntry(mac: String) {
        removeUploadEntry(mac)
        removeDownloadEntry(mac)
    }

    fun removeUploadEntry(mac: String?) {
        PreferenceHelper.setNasLastSeenFolder(removeEntryFor(collapseSeparators(PreferenceHelper.getNasLastSeenFolder()), mac))
    }

    /**
     * Replaces special characters in the URI string with HTML entities and spaces with %20
     * before the file extension is looked up.
     */
    private fun escapeSpecialChars(line: String): String {
        return line.replace("\ufffd", "&auml;")
            .replace("\ufffd", "&Auml;")
            .replace("\ufffd", "&ouml;")
            .replace("\ufffd", "&Ouml;")
            .replace("\ufffd", "&uuml;")
            .replace("\ufffd", "&Uuml;")
            .replace("\ufffd", "&szlig;")
            .replace("&", "&amp;")
            .replace("'", "&apos;")
            .replace(" ", "%20")
            .replace("\ufffd", "&euro;")
            .replace("\"", "&quot;")
    }

    private fun formatSize(size: Long, divisors: IntArray, units: Array<String>): String {
        // Expects at least three divisors and units, ordered from largest to smallest.
        for (i in 0..2) {
            // The comparison is strict, so a size equal to a divisor drops to the next smaller
            // unit. Example: 1536 gives "1.5 KB", but 1024 gives "1024 Bytes". The decimal
            // separator follows the default locale.
            if (size > divisors[i]) {
                return String.format(
                    Locale.getDefault(),
                    "%.1f %s",
                    size.toFloat() / divisors[i],
                    units[i]
                )
            }
        }
        return "$size Bytes"
    }

    @JvmStatic
    fun formatFileSize(size: Long): String {
        val divisors = intArrayOf(1024 * 1024 * 1024, 1024 * 1024, 1024)
        val units = arrayOf("GB", "MB", "KB")
        return formatSize(size, divisors, units)
    }

    private fun removeDownloadEntry(mac: String?) {
        PreferenceHelper.setNasScanMarker(removeEntryFor(collapseSeparators(PreferenceHelper.getNasScanMarker()), mac))
    }

    /**
     * Removes the last seen folder entry for the mac if it is equal to or below the lost folder.
     */
    @JvmStatic
    fun cleanupLostEntry(mac: String, path: String, lostName: String) {
        val remoteLostFolderPath = PathUtils.joinPaths(path, lostName)

        // Index 0 means the stored folder starts with the lost folder path, so that folder and
        // everything below it match.
        if (indexOfNeedle(getDownloadPath(mac), remoteLostFolderPath) == 0) {
            // Clears nasLastSeenFolder, which is the preference getDownloadPath reads.
            removeUploadEntry(mac)
        }
    }

    @JvmStatic
    fun addUploadTargetPath(mac: String?, inputPath: String?) {
        if (!mac.isNullOrEmpty())
            PreferenceHelper.setNasLastSeenFolder(buildEntry(collapseSeparators(PreferenceHelper.getNasLastSeenFolder()), mac, PathUtils.normalizePath(inputPath)))
    }

    @JvmStatic
    fun addUploadPath(mac: String?, inputPath: String) {
        if (!mac.isNullOrEmpty())
            PreferenceHelper.setNasUploadFolder(buildEntry(collapseSeparators(PreferenceHelper.getNasUploadFolder()), mac, PathUtils.normalizePath(inputPath)))
    }

    fun buildEntry(memory: String?, mac: String?, path: String): String {
        val newEntry = formatEntryKey(mac, path)
        // Removing first keeps at most one entry per mac, and the newest entry always ends up
        // last.
        return removeEntryFor(memory, mac) + newEntry
    }

    /**
     * Format a path entry for the given mac as string.
     * Example "fd:ca:fe:ca:fe:ca|/samba/fat$"
     */
    fun formatEntryKey(mac: String?, path: String) = "${if (mac.isNullOrEmpty()) "00:00:00:00:00:00" else mac}$SEPARATOR$path$END_MARKER"

    fun extractEntry(memory: String?, mac: String?): String? {
        if (memory == null || mac == null)
            return null

        // The mac is found by plain substring search, so the first occurrence anywhere in the
        // stored string wins. Example: "aa:bb|/x$cc:dd|/y$" with "cc:dd" gives "/y"; an entry
        // stored with an empty path gives "".
        val index = memory.indexOf(mac)
        if (index == -1)
            return null

        val start = memory.indexOf('|', startIndex = index)
        if (start == -1)
            return null

        val end = memory.indexOf('$', startIndex = start + 1)
        return memory.substring(start + 1, end)
    }

    /**
     * Read and format last known path from preferences.
     */
    fun getDownloadEntry(mac: String?): String? = extractEntry(collapseSeparators(PreferenceHelper.getNasScanMarker()), mac)

    /**
     * Collapses runs of end markers, so that every entry ends with a single one.
     */
    fun collapseSeparators(input: String?): String? {
        if (input == null)
            return null

        val clean = StringBuilder()
        var pos = 0

        while ((input.length > pos) && (input[pos] == END_CHAR))
            pos++

        while (true) {
            val end = input.indexOf(END_CHAR, startIndex = pos) + 1
            clean.append(input.substring(pos, end))
            pos = end
            while ((input.length > pos) && (input[pos] == END_CHAR))
                pos++
            if (pos >= input.length)
                return clean.toString()
        }
    }

    /**
     * Returns the string with the entry for the mac removed.
     */
    fun removeEntryFor(memory: String?, mac: String?): String {
        if (memory == null || memory.isEmpty()) {
            return ""
        }

        // A null or empty mac matches nothing, so the stored string comes back unchanged.
        val index: Int = if (mac == null || mac.isEmpty()) -1 else memory.indexOf(mac)
        if (index == -1) {
            // original string
            return memory
        }

        // Cuts from the start of the mac through the first end marker after it, joining the text
        // before and after. Example: removing "aa:bb" from "aa:bb|/x$cc:dd|/y$" leaves
        // "cc:dd|/y$".
        val end = memory.indexOf('$', startIndex = index)
        val prefix = if (index > 0) memory.substring(0, index) else ""
        val suffix = if (end != -1 && end + 1 != memory.length) memory.substring(end + 1) else ""
        return "$prefix$suffix"
    }

    private fun indexOfNeedle(hayStack: String?, needle: String?): Int = if (hayStack.isNullOrEmpty() || needle.isNullOrEmpty()) -1 else hayStack.indexOf(needle)
}
