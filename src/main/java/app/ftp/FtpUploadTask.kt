/*
 * Uploads one file to a named file in a folder on the FTP session, reading it through the
 * Context's ContentResolver from a URI string; an empty result means success. runTransfer first
 * makes sure the folder exists. It then opens the source and the remote output stream through
 * helpers that record an error code and return null on failure, and copyData moves 32 KiB chunks
 * until end of input or cancellation. The finally block closes both streams, completes the
 * transfer, and deletes the remote file when the upload was cancelled or did not complete.
 * Exceptions are mapped by reply code, with reply 150 logged to analytics and handled separately.
 */
package app.ftp

import android.content.Context
import android.net.Uri
import app.ftp2.FtpSession2
import analytics.AnalyticsHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.FtpErrors
import de.zalriza.android.one.repository.utils.SslErrorHelper
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import javax.net.ssl.SSLException

class FtpUploadTask(
    context: Context?,
    session: FtpSession2?,
    listener: TransferListener?
) : FtpTransferTask(context, session!!, listener!!, "FtpServiceUploadTask") {

    /**
     * Empty means success. Each open helper and the catch block may set it, and runTransfer
     * returns it.
     */
    private var errorCode = ""
    private var cancelled = false
    /**
     * folder and filename are set at the start of runTransfer, before any progress or success
     * callback can read them.
     */
    private lateinit var folder: String
    private lateinit var filename: String

    /**
     * If makeDirectory fails, the session changes into folder and tries to create folder again
     * there. The second attempt's result decides, so true means one of the two makeDirectory calls
     * succeeded.
     */
    private fun ensureFolder(folder: String): Boolean {
        if (!session.makeDirectory(folder)) {
            session.changeWorkingDirectory(folder)
            return session.makeDirectory(folder)
        } else {
            return true
        }
    }

    /**
     * Builds the error string for a failure while the reply code is 150. For example, a
     * SocketException without a message gives "reply 150, protocol error: SocketException". An
     * SSLException is passed to SslErrorHelper, and only its message or class name is returned,
     * without the prefix.
     */
    private fun handleReply150(e: Exception): String {
        logUnexpectedReply(e)
        logError("Upload, not reply 150", e)

        // without a message, use the class name
        val message = e.message
        val errorCode = if (message.isNullOrEmpty()) e.javaClass.simpleName else message

        if (e is SSLException) {
            SslErrorHelper.handleSslException(session.serverMessage!!, e)
            return errorCode
        }
        return "reply 150, protocol error: $errorCode"
    }

    private fun logUnexpectedReply(e: Exception) {
        // Uses full class names. For example, an IOException with message 'boom' and no cause
        // gives "java.io.IOException: 'boom' " with a trailing space, because the empty cause part
        // still gets the separator.
        val description = (
                formatThrowable("", e) +
                " " +
                formatThrowable("caused by ", e.cause)
        )
        AnalyticsHelper.logEventWithParameter("nas", "nas_unexpected_ftp_response", "reply 150, cause is " + description);
    }

    @Throws(FileNotFoundException::class)
    private fun openSourceStream(path: String): InputStream? {
        // Needs context, which finishSession clears, so this must run during runTransfer, before
        // the task finishes.
        val contentResolver = context!!.getContentResolver()
        return contentResolver.openInputStream(Uri.parse(path))
    }

    @Throws(FileNotFoundException::class)
    private fun openBufferedSource(srcPath: String, buffer: ByteArray): BufferedInputStream? {
        val source = openSourceStream(srcPath)
        // A null from the resolver is not thrown; openSourceOrFail reports it as EACCESS.
        if (source == null) {
            return null
        }
        return BufferedInputStream(source, buffer.size)
    }

    private fun openRawDestination(filename: String): BufferedOutputStream? {
        var outStream: OutputStream? = null
        try {
            // An IOException is swallowed and treated like a null stream, so the caller sees only
            // null and the log line.
            outStream = session.openOutputStream(filename)
        } catch (ioe: IOException) {
            // return null
        }
        if (outStream == null) {
            logFormatted("Could not open stream")
            return null
        }
        return BufferedOutputStream(outStream)
    }

    private fun openBufferedDestination(filename: String): BufferedOutputStream? {
        val outStream = openRawDestination(filename)
        if (outStream == null) {
            errorCode = "streamError"
        }
        return outStream
    }

    /**
     * Maps source failures to codes: a null stream or a SecurityException gives EACCESS,
     * FileNotFoundException gives ENOENT, and anything else gives streamError. In each of these
     * cases ins stays null.
     */
    private fun openSourceOrFail(sourcePath: String, buffer: ByteArray): BufferedInputStream? {
        var ins: BufferedInputStream? = null
        try {
            ins = openBufferedSource(sourcePath, buffer)
            if (ins == null) {
                errorCode = "EACCESS"
            }
        } catch (fne: FileNotFoundException) {
            errorCode = "ENOENT"
        } catch (se: SecurityException) {
            errorCode = "EACCESS"
        } catch (e: Exception) {
            errorCode = "streamError"
        }
        return ins
    }

    private fun removeTargetFile(filepath: String) {
        Logger.info(tag, "Upload cancelled, removing target file...")
        try {
            // The name is resolved against the session's current directory, which ensureFolder may
            // have changed.
            session.deleteFile(filepath)
        } catch (e: Exception) {
            Logger.warn(tag, "While removing target file:", e)
        }
    }

    @Throws(IOException::class)
    private fun copyData(
        input: BufferedInputStream,
        output: BufferedOutputStream,
        buffer: ByteArray
    ) {
        var transferSize: Long = 0
        do {
            val readCount = input.read(buffer).toLong()
            // This zero is the only value the loop publishes. It reaches reportProgress as
            // onUploadStarted, so the listener gets no onProgress byte counts from this loop.
            if (transferSize == 0L) {
                publishProgress(0L) // initial one, zero progress
            }
            if (readCount == -1L) {
                break
            }
            transferSize += readCount
            output.write(buffer, 0, readCount.toInt())
            // Checked after each written chunk; true ends the loop and makes the finally block
            // delete the remote file.
            cancelled = isCancelled
        } while (!cancelled)
        output.flush()
    }

    @Throws(Exception::class)
    override fun runTransfer(vararg str: String): String {
        // parameters: is "source target folder"
        requireParams(str, 3, tag)
        // 32768 bytes, used both as the read array and as the source stream's buffer size.
        val defaultBufferSize = 1024 * 32
        val buffer = kotlin.ByteArray(defaultBufferSize)
        val sourcePath = str[0]
        filename = str[1]
        folder = str[2]
        // This return comes before the try, so no streams are opened, completeTransfer is not
        // called and nothing is deleted.
        if (!ensureFolder(folder)) {
            Logger.error(
                tag,
                "Could not make/change directory: " + folder
            )
            return "EACCESS"
        }
        var ins: BufferedInputStream? = null
        var outStream: BufferedOutputStream? = null
        try {
            // open source and target
            ins = openSourceOrFail(sourcePath, buffer) ?: return errorCode
            outStream = openBufferedDestination(filename)
            if (outStream == null) {
                return errorCode
            }
            // read from source and write into target
            copyData(ins, outStream, buffer)
        } catch (e: Exception) {
            val replyCode = session.getReplyCode()
            // A failure while the reply is 150 is logged to analytics and gets its own message,
            // kept apart from the generic reply-code text.
            if (replyCode == 150) {
                errorCode = handleReply150(e)
            } else {
                logError("Upload, reply $replyCode", e)
                errorCode = "$replyCode " + FtpErrors.getMessage(replyCode)
            }
        } finally {
            FtpUtils.closeQuietly(ins)
            FtpUtils.closeQuietly(outStream)
            // False deletes the remote file and replaces errorCode with the completion message
            // returned below.
            val completed = FtpUtils.completeTransfer(session)
            if (cancelled || !completed) {
                removeTargetFile(filename)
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
            // Reached only on an empty result, after the base class has marked the connection
            // online.
            listener.onUploadFinished(folder, filename)
        }
    }

    protected fun reportProgress(value: Long) {
        val listener = listenerRef.get() ?: return
        // Zero is the start marker from copyData; any other value is a byte count.
        if (value == 0L) {
            listener.onUploadStarted(folder, filename)
        } else {
            listener.onProgress(value)
        }
    }

    override fun onProgressUpdate(value: Long) {
        reportProgress(value)
    }

    companion object {
        /**
         * A null throwable gives an empty string, and a null message appears as 'null' through
         * string concatenation.
         */
        private fun formatThrowable(prefix: String, throwable: Throwable?): String {
            if (throwable == null) {
                return ""
            }
            return (prefix
                    + throwable.javaClass.name
                    + ": '"
                    + throwable.message
                    + "'")
        }
    }
}
