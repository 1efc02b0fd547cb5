/*
 * Downloads one remote file from the FTP session into a local file. runTransfer returns an empty
 * string on success and an error code otherwise. It opens the local writer, wraps the session's
 * input stream, and then copyStream moves 64 KiB chunks until end of stream or cancellation. The
 * finally block closes both streams, asks FtpUtils to complete the transfer, and deletes the local
 * file when the download was cancelled or did not complete. Progress values go through
 * publishProgress into onProgressUpdate and reportProgress, where zero becomes onDownloadStarted;
 * folder, set in runTransfer, names the file in both the start and finish callbacks.
 */
package app.ftp

import android.content.Context
import app.ftp2.FtpSession2
import de.zalriza.android.fundamentals.utils.FileUtils
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.BufferedFileWriter
import de.zalriza.android.one.nas.util.FtpErrors
import de.zalriza.android.one.nas.util.PathUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

class FtpDownloadTask(
    context: Context?,
    session: FtpSession2?,
    listener: TransferListener?
) : FtpTransferTask(context, session!!, listener!!, "FtpServiceDownloadTask") {

    /**
     * Empty means success. The open helpers and the catch block set it, and runTransfer returns
     * it.
     */
    private var errorCode = ""
    /**
     * Set from isCancelled after each written chunk; the finally block in runTransfer reads it to
     * decide whether to delete the local file.
     */
    private var cancelled = false
    private var folder: String? = null

    /**
     * When the writer cannot be created, sets errorCode to ENOENT and returns null so runTransfer
     * can return that code at once.
     */
    private fun openOutputFile(targetFilePath: String): BufferedFileWriter? {
        return try {
            BufferedFileWriter(targetFilePath)
        } catch (e: IOException) {
            errorCode = "ENOENT"
            null
        }
    }

    /**
     * Only buffer.size is used here, as the stream's internal buffer size; copyStream later fills
     * the array itself with its reads.
     */
    private fun wrapInput(safStream: InputStream, buffer: ByteArray): BufferedInputStream? {
        val stream: BufferedInputStream?
        try {
            stream = BufferedInputStream(safStream, buffer.size)
        } catch (e: Exception) {
            errorCode = "streamError"
            return null
        }
        return stream
    }

    private fun removeTargetFile(filepath: String) {
        Logger.info(tag, "Download cancelled, removing target file...")
        try {
            FileUtils.deleteFile(File(filepath))
        } catch (e: Exception) {
            Logger.warn(tag, "While removing target file:", e)
        }
    }

    @Throws(IOException::class)
    private fun copyStream(input: BufferedInputStream, output: BufferedFileWriter, buffer: ByteArray) {
        var transferSize: Long = 0
        do {
            val readCount = input.read(buffer).toLong()
            // While nothing has been written, a zero is published, which reportProgress turns into
            // onDownloadStarted; an empty file still gets it because the -1 check comes
            // afterwards.
            if (transferSize == 0L) {
                publishProgress(0L) // initial one, zero progress
            }
            if (readCount == -1L) {
                break
            }
            transferSize += readCount
            output.write(buffer, 0, readCount.toInt())
            // Reports each chunk through publishProgress so the listener runs on the
            // callback thread.
            publishProgress(transferSize)
            // Cancellation is checked only after a chunk has been written, so a cancel request
            // ends the loop after the current chunk.
            cancelled = isCancelled
        } while (!cancelled)
        output.flush()
    }

    private fun notifyProgress(transferSize: Long) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onProgress(transferSize)
        }
    }

    @Throws(Exception::class)
    override fun runTransfer(vararg str: String): String {
        // parameters: targetName relative folder, destination
        requireParams(str, 2, tag)
        // 65536 bytes, used both as the read array and as the BufferedInputStream size.
        val defaultBufferSize = 1024 * 64
        val buffer = ByteArray(defaultBufferSize)
        val targetName = str[0]
        // The same name is stored in folder for the listener callbacks and is joined onto the
        // local destination given in str[1].
        val name = PathUtils.stripFirstSegment(targetName)
        folder = name
        val targetFilePath = PathUtils.joinPaths(str[1], name)
        var stream: BufferedInputStream? = null
        var writer: BufferedFileWriter? = null
        try {
            // An early return keeps its code even if the finally block later overwrites errorCode,
            // because the returned value is taken before finally runs.
            writer = openOutputFile(targetFilePath) ?: return errorCode
            stream = wrapInput(
                session.openInputStream(targetName), buffer
            ) ?: return errorCode
            copyStream(stream, writer, buffer)
        } catch (e: Exception) {
            val replyCode = session.getReplyCode()
            logError("Download, reply $replyCode", e)
            errorCode = "$replyCode " + FtpErrors.getMessage(replyCode)
        } finally {
            FtpUtils.closeQuietly(stream)
            FtpUtils.closeQuietly(writer)
            // Runs for every outcome, early returns included; false deletes the local file and
            // replaces the errorCode returned at the end.
            val completed = FtpUtils.completeTransfer(session)
            if (cancelled || !completed) {
                removeTargetFile(targetFilePath)
            }
            if (!completed) {
                errorCode =
                    "Upload completion error: " + session.getCurrentDirectory()
            }
        }
        return errorCode
    }

    protected override fun onTransferSucceeded() {
        super.onTransferSucceeded()
        val listener = listenerRef.get()
        if (listener != null) {
            // Reached from onPostExecute on an empty result; the base call records the connection
            // state before the listener is told.
            listener.onDownloadFinished(folder!!)
        }
    }

    protected fun reportProgress(value: Long) {
        val listener = listenerRef.get() ?: return
        // Zero is the start marker published before the first chunk; any other value is the
        // running byte count.
        if (value == 0L) {
            listener.onDownloadStarted(folder!!)
        } else {
            listener.onProgress(value)
        }
    }

    override fun onProgressUpdate(value: Long) {
        reportProgress(value)
    }
}
