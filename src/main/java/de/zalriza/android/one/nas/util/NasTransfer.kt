package de.zalriza.android.one.nas.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns

/**
 * Encapsulates one file transfer (download, SAF download, upload) in different
 * stages and defines some helper methods.
 */
class NasTransfer {

    /**
     * The possible types of transfers.
     */
    enum class TransferType {
        /**
         * The embedded [NasTransfer] is a DOWNLOAD.
         */
        DOWNLOAD,

        /**
         * The embedded [NasTransfer] is a SAF_DOWNLOAD.
         */
        SAF_DOWNLOAD,

        /**
         * The embedded [NasTransfer] is a UPLOAD.
         */
        UPLOAD
    }

    /**
     * These stay null only until initialize(), which every constructor calls. Before that, the
     * getters throw NullPointerException.
     */
    private var transferType: TransferType? = null
    private var targetMac: String? = null
    private var localUri: Uri? = null
    private var targetFolder: String? = null

    /**
     * Returns the type of this transfer.
     */
    val type: TransferType
        get() = transferType!!

    /**
     * Returns the target MAC of this transfer.
     */
    val mac: String
        get() = targetMac!!

    /**
     * Returns the Uri of this transfer.
     */
    val uri: Uri
        get() = localUri!!

    /**
     * Returns the target folder of this transfer.
     */
    val folder: String
        get() = targetFolder!!

    /**
     * Returns the file name of this transfer.
     */
    var fileName: String? = null
        private set

    private var fileSize: Long = 0

    /**
     * Returns the file size of this transfer.
     */
    val size: Long
        get() = fileSize

    private var downloadId: Long = 0

    /**
     * Returns the Download ID of this transfer.
     */
    val transferId: Long
        get() = downloadId

    private var transferStatus: Long = 0

    /**
     * Returns the (download manager) status of this transfer.
     */
    val status: Long
        get() = transferStatus

    private var paused = false

    /**
     * Returns the paused state of the this transfer.
     */
    val isPaused: Boolean
        get() = paused

    /**
     * Construct an transfer with the given parameters.
     *
     * @param resolver the content resolver of the calling activity
     * @param type the transfer type
     * @param mac the target MAC
     * @param uri the Uri of the local file
     * @param folder the target folder
     */
    constructor(
            resolver: ContentResolver,
            type: TransferType,
            mac: String,
            uri: Uri,
            folder: String) {
        // With a null cursor, or with a column the provider lacks (index -1), the name stays null
        // and the size stays 0.
        val cursor = resolver.query(uri, null, null, null, null)
        var displayName: String? = null
        var size: Long = 0
        if (cursor != null) {
            val displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            val hasRow = cursor.moveToFirst()
            if (hasRow && displayNameIndex != -1) {
                displayName = cursor.getString(displayNameIndex)
            }
            if (hasRow && sizeIndex != -1) {
                size = cursor.getLong(sizeIndex)
            }
            cursor.close()
        }
        initialize(type, mac, uri, folder, displayName, size)
    }

    /**
     * Construct an transfer with known file size.
     *
     * @param type the transfer type
     * @param mac the target MAC
     * @param uri the Uri of the local file
     * @param folder the target folder
     * @param fileName the known filename for the transfer
     * @param size the known size of the transfer
     */
    constructor(
            type: TransferType,
            mac: String,
            uri: Uri,
            folder: String,
            fileName: String?,
            size: Long) {
        initialize(type, mac, uri, folder, fileName, size)
    }

    /**
     * Construct an transfer with a DownloadManager id.
     *
     * @param type the transfer type
     * @param mac the target MAC
     * @param uri the Uri of the local file
     * @param folder the target folder
     * @param fileName the known filename for the transfer
     * @param size the known size of the transfer
     * @param transferId the current download ID
     * @param status    the current download status
     */
    constructor(
            type: TransferType,
            mac: String,
            uri: Uri,
            folder: String,
            fileName: String?,
            size: Long,
            transferId: Int,
            status: Long) {
        initialize(type, mac, uri, folder, fileName, size)
        // This must follow initialize(), which resets downloadId to Int.MIN_VALUE and status to 0.
        // The Int ID widens to Long without loss.
        downloadId = transferId.toLong()
        transferStatus = status
    }

    fun buildKey(): String {
        // Fields are joined in the same order and over the same set that equals() compares. The
        // type is stored as its ordinal, so reordering TransferType changes every key, and
        // parseType reads that ordinal back.
        return transferType!!.ordinal.toString() + ":" + localUri + ":" + targetFolder + ":" + fileName + ":" + targetMac
    }

    override fun equals(other: Any?): Boolean {
        // Anything that is not a NasTransfer, including null, compares unequal.
        val transfer = other as? NasTransfer ?: return false
        // Size, ID, status and pause state are left out, so one transfer compares equal to itself
        // at any stage of progress.
        return transferType == transfer.transferType && localUri == transfer.localUri && targetFolder == transfer.targetFolder && fileName == transfer.fileName && targetMac == transfer.targetMac
    }

    /**
     * @return true, if this transfer does not have a download manager ID
     * associated.
     */
    val idUnassigned: Boolean
        get() = downloadId == Int.MIN_VALUE.toLong()

    /**
     * Initializer to minimize constructor code.
     */
    fun initialize(
            type: TransferType,
            mac: String,
            uri: Uri,
            folder: String,
            fileName: String?,
            size: Long) {
        transferType = type
        targetMac = mac
        localUri = uri
        targetFolder = folder
        this.fileName = if (fileName == null || fileName.isEmpty()) lastSegment(uri) else fileName

        fileSize = size
        // Int.MIN_VALUE marks a transfer without download manager ID
        downloadId = Int.MIN_VALUE.toLong()
        // Calling initialize() again on a live transfer discards its progress state.
        transferStatus = 0
        paused = false
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun setTransferId(id: Long) {
        downloadId = id
    }

    fun setSize(fileSize: Long) {
        this.fileSize = fileSize
    }

    fun setStatus(status: Long) {
        transferStatus = status
    }

    override fun toString(): String {
        // The file name and folder go in as separate arguments, in the order of the two # marks in
        // the text. A null name is passed as "".
        return TaggedLogger.formatTemplateArgs(transferType!!.name + ": MAC " + targetMac + ": (#, " + fileSize + " bytes), FOLDER # (ID " + downloadId + ")", if (fileName.isNullOrEmpty()) "" else fileName.orEmpty(), targetFolder.orEmpty())
    }

    override fun hashCode(): Int {
        // The MAC is left out here, which is allowed because objects that are equal under equals()
        // still get equal sums.
        var result = transferType!!.ordinal + localUri.hashCode()
        result += targetFolder.hashCode()
        if (!fileName.isNullOrEmpty()) result += fileName.hashCode()
        return result
    }

    companion object {
        /**
         * Returns a reasonable name from a uri: the part after the last slash,
         * null if the uri ends with a slash.
         *
         * @param uri the uri to check
         * @return [NasTransfer.fileName]
         */
        private fun lastSegment(uri: Uri): String? {
            val uriString = uri.toString()
            val lastSlash = uriString.lastIndexOf('/')
            if (lastSlash == uriString.length - 1) return null
            return if (lastSlash < 0) uriString else uriString.substring(lastSlash + 1)
        }

        private fun typeForOrdinal(type: Int): TransferType {
            // An ordinal outside the enum's range throws IndexOutOfBoundsException.
            return TransferType.entries[type]
        }

        /**
         * Returns the [TransferType] from a given string which is not null
         * and not empty.
         *
         * @param type ordinal as string
         * @return [TransferType]
         */
        fun parseType(type: String): TransferType {
            // Text that is not an integer throws NumberFormatException.
            return typeForOrdinal(type.toInt())
        }
    }
}
