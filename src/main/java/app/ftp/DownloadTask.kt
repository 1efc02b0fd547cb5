/*
 * Downloads one FTP file to a local path as a FileTransferTask subclass. prepare turns three
 * params (source directory, source name, combined destination path) into the inherited source and
 * destination fields, creating the destination directory if it is missing. openStreams links the
 * session's input stream for sourcePath to a file writer at destPath. Progress and results go to
 * the optional listener.
 */
package app.ftp

import android.content.Context
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.FileUtils
import de.zalriza.android.one.nas.util.BufferedFileWriter
import de.zalriza.android.one.nas.util.NasDirectory
import de.zalriza.android.one.nas.util.PathUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Task for saving FTP files to internal storage
 */
class DownloadTask
/**
 * Creates a new task instance
 * @param context            app context
 * @param listener        optional listener for results/ state changes
 */(@Nullable context: Context?,
    @Nullable listener: FtpTask.TaskListener?
) : FileTransferTask(context, listener, "FtpDownloadTask") {
    protected override fun prepare(@NonNull vararg params: String) {
        // Indexes 0 to 2 are read below, so three params are required.
        requireParams(params, 3, tag)
        sourceDir = params[0]
        sourceName = params[1]
        // The third param is split: its first segment becomes destDir and the remainder becomes
        // destName.
        destName = PathUtils.stripFirstSegment(params[2])
        val parentPath = PathUtils.getFirstSegment(params[2])
        val parent = NasDirectory(parentPath)
        destDir = parentPath
        if (!parent.exists()) {
            // finish setting up the best target path
            log("Creating target path '#'", destDir)
            parent.makeDirectories()
        }
    }

    /** Notify listener, show any error message  */
    protected override fun onResult(resultMessage: String?) {
        // Without a listener nothing is reported, including error messages.
        val listener: FtpTask.TaskListener = listener ?: return
        // A "cancelled" result is reported as a finished transfer, not an error; the listener
        // tells the two apart through wasCancelled.
        if (resultMessage.isNullOrEmpty() || "cancelled" == resultMessage) {
            listener.onTransferFinished(sourcePath, destPath, wasCancelled, false)
        } else {
            notifyMessage(resultMessage)
        }
    }

    override fun onProgress(byteCount: Long) {
        listener?.onBytesTransferred(byteCount)
    }

    override fun beforeTransfer() {
        // nothing to do!
    }

    @Throws(IOException::class)
    override fun openStreams(buffer: ByteArray?) {
        val input: InputStream = session!!.openInputStream(sourcePath!!)
        // The input buffer is sized to the copy buffer passed in, which must be non-null.
        inputStream = BufferedInputStream(input, buffer!!.size)
        outputStream = BufferedFileWriter(destPath!!)
    }

    override fun isDone(): Boolean {
        return try {
            // Deletes the destination file written so far and returns the deletion result, or
            // false if it throws.
            FileUtils.deleteFile(File(destPath!!))
        } catch (e: IOException) {
            Logger.error(tag, "Failure rewinding transfer.", e)
            false
        }
    }

    init {
        operationVerb = "Download"
    }
}
