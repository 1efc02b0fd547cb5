/*
 * Base class for the FTP upload and download tasks. doInBackground runs the subclass's runTransfer
 * and turns any thrown exception into an error string, so a null or empty result means success.
 * onPostExecute then calls either onTransferSucceeded or notifyResult. Both end in finishSession,
 * which reports the session's server message to BoxConnectionMonitor as online or offline and
 * drops the Context. The listener is held only through a WeakReference, so each callback first
 * checks that it still exists and skips the call otherwise.
 */
package app.ftp

import android.content.Context
import app.zaltetia.BoxConnectionMonitor
import app.ftp2.FtpSession2
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.CoroutinesAsyncTask
import de.zalriza.android.one.nas.util.FtpErrors
import de.zalriza.android.one.nas.util.TaggedLogger2
import java.lang.ref.WeakReference

abstract class FtpTransferTask(
    context: Context?,
    session: FtpSession2,
    listener: TransferListener,
    private val nameTag: String,
) : CoroutinesAsyncTask<String, Long, String>(), TaggedLogger2 {

    // interfaces
    interface TransferListener {
        /**
         * started uploading
         *
         * @param source     target folder
         * @param targetName target file without parent folder
         */
        fun onUploadStarted(source: String, targetName: String)

        /**
         * finished uploading
         *
         * @param source     target folder
         * @param targetName target file without parent folder
         */
        fun onUploadFinished(source: String, targetName: String)

        /**
         * started downloading
         *
         * @param name name of the downloaded file
         */
        fun onDownloadStarted(name: String)

        /**
         * finished downloading
         *
         * @param name name of the downloaded file
         */
        fun onDownloadFinished(name: String)

        /**
         * Called on every progress update
         *
         * @param progress progress count
         */
        fun onProgress(progress: Long)

        /**
         * Receives the non-empty error string that runTransfer returned or that doInBackground
         * built from an exception.
         */
        fun onFailed(result: String)

        /**
         * upload or download has been cancelled
         */
        fun onCancelled()
    }

    /**
     * Cleared by finishSession, so a subclass that reads it, such as the upload's content resolver
     * access, must do so during the transfer.
     */
    protected var context: Context? = context
    private val logTag: String = nameTag
    /**
     * Weak so the task does not keep the listener alive; get() returns null once the listener has
     * been collected.
     */
    protected val listenerRef: WeakReference<TransferListener> = WeakReference(listener)

    /**
     * Protect against calling with too few arguments
     */
    protected fun requireParams(params: Array<out String>, versionCount: Int, message: String) {
        // versionCount is the minimum number of parameters, and extra ones are accepted; message
        // only labels the exception.
        if (params.size < versionCount) {
            throw IllegalArgumentException("Too few parameters: $message")
        }
    }

    @Throws(Exception::class)
    protected abstract fun runTransfer(vararg str: String): String

    protected override fun doInBackground(vararg params: String): String {
        var errorResult: String
        try {
            // An exception here, including one from requireParams, is turned into a message by
            // FtpUtils.errorMessage instead of leaving the background call.
            errorResult = runTransfer(*params)
        } catch (e: Exception) {
            errorResult = FtpUtils.errorMessage(e)
            logFormatted("Error: $errorResult")
        }
        return errorResult
    }

    protected val session: FtpSession2 = session

    fun logError(name: String, t: Throwable) {
        // Only the direct cause is logged; deeper causes in the chain are not followed.
        val exceptionCause = t.cause
        logException(name, t)
        if (exceptionCause != null) {
            logException("Cause", exceptionCause);
        }
    }

    /**
     * Log one error with stack trace
     */
    private fun logException(errorNameTag: String, exception: Throwable) {
        val name = exception.javaClass.simpleName
        val message = exception.message
        // For example, the tag "Download, reply 550" with an IOException whose message is
        // "timeout" gives "Download, reply 550: IOException, 'timeout'", followed by one stack
        // frame per line.
        val builder = StringBuilder(errorNameTag)
            .append(": ").append(name)
        if (!message.isNullOrEmpty()) {
            builder.append(", '").append(message).append('\'')
        }
        for (traceElement in exception.stackTrace) {
            builder.append('\n').append(traceElement.toString())
        }
        Logger.error(tag, builder.toString())
    }

    protected override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // Empty is the success value that subclasses return when no error code was set.
        if (result == null || result.isEmpty()) {
            onTransferSucceeded()
        } else {
            notifyResult(false, result)
        }
    }

    protected fun notifyResult(cancelled: Boolean, result: String?) {
        // success here is the connection state, not the transfer outcome. A cancel or a
        // non-transient error still calls markMacOnline, and only a transient error calls
        // markMacOffline.
        val success = cancelled || !FtpErrors.isTransientMessage(result!!)
        val listener = listenerRef.get()
        if (listener != null) {
            if (cancelled) {
                listener.onCancelled()
            } else {
                listener.onFailed(result!!)
            }
        }
        finishSession(success)
    }

    protected open fun onTransferSucceeded() {
        finishSession(true)
    }

    override val tag: String
        get() {
            return logTag
        }

    protected override fun onCancelled() {
        // Cancellation goes through notifyResult with cancelled set, so the listener gets
        // onCancelled and the session is finished as successful.
        notifyResult(true, "cance")
    }

    private fun finishSession(success: Boolean) {
        val serverMessage = session.serverMessage
        if (success) {
            BoxConnectionMonitor.getInstance().markMacOnline(serverMessage)
        } else {
            BoxConnectionMonitor.getInstance().markMacOffline(serverMessage)
        }
        // Dropped after the session is finished, so the finished task holds no Context.
        context = null
    }

    companion object
}
