package app.ftp

import android.content.Context
import android.content.ContentResolver
import android.net.Uri
import android.provider.DocumentsContract
import androidx.annotation.NonNull
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.FileUtils
import de.zalriza.android.one.nas.util.BufferedFileWriter
import de.zalriza.android.one.nas.util.PathUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference

/**
 * Task for saving FTP files to devices with SAF only
 */
open class SafDownloadTask
/**
 * Creates a new task instance
 * @param context            app context
 * @param listener        listener for results/ state changes, held weakly
 * @param safContext        URI container for the file to be downloaded
 */(
    @NonNull context: Context,
    @NonNull listener: SafDownloadListener,
    @NonNull safContext: SafContext
) :
    FileTransferTask(context, null, "FtpSAFDownloadTask") {
    @NonNull
    private val safContext: SafContext

    /** Weak listener to avoid references and memory leaks  */
    @NonNull
    private val listenerRef: WeakReference<SafDownloadListener>

    /** Make sure we do not leave any fragments behind in the download target  */
    private fun cleanupFragment() {
        // A SecurityException is logged and swallowed so that cleanup never replaces the
        // cancellation result.
        try {
            deleteSafFile(safContext)
        } catch (ex: SecurityException) {
            Logger.warn(tag, "Cannot remove file fragment: " + ex.message)
        }
    }

    /**
     * Deletes a file the given URI points to.
     * @param safContext    SAF download URI container
     */
    private fun deleteSafFile(@NonNull safContext: SafContext) {
        val uri: Uri = safContext.targetUri
        val resolver: ContentResolver = safContext.resolver
        // A null cursor skips deletion. use closes the cursor even when an exception is caught
        // inside the block.
        resolver.query(
            uri, null, null,
            null, null, null
        )?.use { cursor ->
            try {
                if (cursor.moveToFirst()) {
                    val flagsIndex: Int = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_FLAGS)
                    // A provider without a flags column is treated as flags 0, which means
                    // deletion is unsupported.
                    val flags = if (flagsIndex < 0) 0 else cursor.getInt(flagsIndex)
                    if (0 == (flags and DocumentsContract.Document.FLAG_SUPPORTS_DELETE)) {
                        Logger.warn(
                            tag,
                            "Cannot delete " + "target SAF file fragment"
                        )
                    } else {
                        // Reached only when the document reports FLAG_SUPPORTS_DELETE.
                        val removed: Boolean = DocumentsContract.deleteDocument(resolver, uri)
                        Logger.info(
                            tag,
                            (if (removed) "Deleted " else "Could not delete ") + "target SAF file fragment"
                        )
                    }
                } // else the cursor is empty so there is nothing to delete
            } catch (e: Exception) {
                // Logs only the exception's class name, not its message.
                Logger.warn(
                    tag,
                    "Error while deleting target SAF file fragment: " + e.javaClass.simpleName
                )
            }
        }
    }

    // Expects two params, each a full path that is split into a directory and a name: [0] on the
    // NAS and [1] the target.
    protected override fun prepare(@NonNull vararg params: String) {
        requireParams(params, 2, tag)
        sourceDir = PathUtils.getFirstSegment(params[0])
        sourceName = PathUtils.stripFirstSegment(params[0])
        destDir = PathUtils.getFirstSegment(params[1])
        destName = PathUtils.stripFirstSegment(params[1])
    }

    /** Notify listener, show any error message, clean up after cancellation  */
    protected override fun onResult(resultMessage: String?) {
        // Runs before the listener check so that the fragment is removed even when the listener is
        // gone.
        if ("cancelled" == resultMessage) {
            cleanupFragment()
        }
        val listener: SafDownloadListener? = listenerRef.get()
        if (listener == null) {
            Logger.info(tag, "listener is gone, result = $resultMessage")
            return
        }
        if (!resultMessage.isNullOrEmpty()) {
            // Any non-empty message, including "cancelled", goes to onError2.
            listener.onError2(resultMessage)
        } else {
            listener.onFinished(destPath!!, wasCancelled, false, safContext)
        }
    }

    /** Notifies the listener of the transfer progress  */
    override fun onProgress(byteCount: Long) {
        val listener: SafDownloadListener? = listenerRef.get()
        listener?.onProgress(byteCount)
    }

    override fun beforeTransfer() {
        Logger.info(tag, "SAF download, phase 2, getting '" + sourceName + "' from NAS")
    }

    @Throws(IOException::class)
    override fun openStreams(buffer: ByteArray?) {
        val input: InputStream? = session!!.openInputStream(sourcePath!!)
        inputStream = BufferedInputStream(input, buffer!!.size)
        outputStream = BufferedFileWriter(destPath!!)
    }

    override fun isDone(): Boolean {
        return try {
            FileUtils.deleteFile(File(destPath!!))
        } catch (e: IOException) {
            Logger.error(tag, "Failure rewinding transfer.", e)
            false
        }
    }

    /**
     * Callback interface for results of the download task when copying to SAF. Needs to be implemented
     * as static/ weak instance to avoid memory leaks.
     */
    interface SafDownloadListener {
        /**
         * Callback when copy has been finished
         * @param destFile            device path of downloaded file
         * @param ok                  result flag of the transfer
         * @param cached              cache flag of the result file
         * @param safContext          SAF download uri holder
         */
        fun onFinished(@NonNull destFile: String?, ok: Boolean, cached: Boolean, @NonNull safContext: SafContext?)

        /**
         * Progress callback while the file content is written.
         * @param byteCount            cumulative bytes processed so far
         */
        fun onProgress(byteCount: Long)

        /**
         * Error callback.
         * @param message            message describing the reason of failure
         */
        fun onError2(@NonNull message: String?)
    }

    init {
        this.safContext = safContext
        // The base class receives a null listener, so results reach the caller only through this
        // weak reference. The caller must therefore keep the listener alive.
        listenerRef = WeakReference(listener)
        operationVerb = "SAF Download"
    }
}
