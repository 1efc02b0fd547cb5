package app.ftp

import android.os.CancellationSignal
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.annotation.WorkerThread
import de.zalriza.android.fundamentals.logger.Logger
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference

/**
 * Thread that copies a local file into the given output stream, retrying on I/O errors and
 * stopping early if the optional cancellation signal is triggered. The result is reported
 * through a weakly held callback.
 */
class LocalFileStreamer
/**
 * Creates a new streamer instance
 * @param sourcePath          path of the local file to be copied
 * @param signal              cancel signal for the document provider if available
 * @param stream              target stream for the file contents
 * @param callback            callback interface for results, held weakly
 */(
    @NonNull sourcePath: String,
    @Nullable signal: CancellationSignal?,
    @NonNull stream: OutputStream,
    @NonNull callback: TransferCallback
) :
    Thread() {
    @NonNull
    private val sourcePath: String

    @Nullable
    private val cancellationSignal: CancellationSignal?

    @NonNull
    private val output: OutputStream

    /** Weak listener to avoid references and memory leaks  */
    @NonNull
    private val callbackRef: WeakReference<TransferCallback>
    private var bytesTransferred: Long = 0

    /**
     * Notifies the listener either of an error or completion
     * @param isSuccess            was successful
     * @param errorReason        reason of failure or empty string on success
     */
    private fun notifyResult(isSuccess: Boolean, @Nullable errorReason: String?) {
        // If the callback has been collected, the result is dropped.
        val callback: TransferCallback? = callbackRef.get()
        if (callback != null) {
            if (isSuccess) {
                callback.onBytesTransferred(bytesTransferred)
            } else {
                callback.onError(errorReason)
            }
        }
    }

    /**
     * Checks if the user has cancelled the background task
     * @return  true if and only if the task has not yet been cancelled
     */
    private val isNotCancelled: Boolean
        private get() {
            val cancelSignal: CancellationSignal? = cancellationSignal
            return cancelSignal == null || !cancelSignal.isCanceled()
        }

    /**
     * Copies the contents of the local file into the output stream.
     * @param buffer    copy buffer (which may be reused)
     * @return    true once the copy loop has ended without an I/O error
     */
    @WorkerThread
    @Throws(IOException::class)
    private fun copyFile(@NonNull buffer: ByteArray): Boolean {
        // Reset on every attempt, so a retry counts from zero and does not add to the bytes of the
        // failed attempt.
        bytesTransferred = 0
        // copy data from the local file to the output stream
        BufferedInputStream(FileInputStream(sourcePath)).use { input ->
            // loop until end of file or the transfer is canceled
            var bytesRead = 0
            // Cancellation is checked before each read. Stopping early still flushes and returns
            // true, so a cancelled copy is reported as a success with the bytes copied so far.
            while (isNotCancelled && input.read(buffer).also { bytesRead = it } != -1) {
                output.write(buffer, 0, bytesRead)
                bytesTransferred += bytesRead.toLong()
            }

            // commit contents, this may take some extra time
            output.flush()
            Logger.info(
                TAG,
                "Transfer complete, $bytesTransferred bytes transferred"
            )
        }

        // comply to success state
        return true
    }

    override fun run() {
        // A single 32768-byte buffer is shared by all attempts.
        val buffer = ByteArray(TRANSFER_BUFFER_LENGTH)
        var safFileCreated = false
        var attemptNr = 1
        var error = ""
        // retry the copy up to MAX_ATTEMPTS times
        while (!safFileCreated && attemptNr <= MAX_ATTEMPTS) {
            // Cleared so that a success after a failed attempt reports an empty reason. After two
            // failures it holds the last attempt's message.
            error = ""
            try {
                safFileCreated = copyFile(buffer)
            } catch (e: IOException) {
                error = e.message ?: "IOException"
                attemptNr++
            }
        }
        notifyResult(safFileCreated, error)
    }

    /**
     * Callback interface for results of the streamer task, needed to avoid memory leaks
     */
    interface TransferCallback {
        /**
         * Positive result callback
         * @param bytesTransferred    number of bytes that have been transferred, for statistical purposes
         */
        fun onBytesTransferred(bytesTransferred: Long)

        /**
         * Negative result callback, non-recoverable error encountered even after retry attempts
         * @param message    message describing the reason of failure, maybe null or empty
         */
        fun onError(@Nullable message: String?)
    }

    companion object {
        /** Log identifier tag  */
        private const val TAG = "FtpSAFLocalFileStreamer"

        /** Number of attempts before give up  */
        private const val MAX_ATTEMPTS = 2

        /** Size of the copy buffer in bytes  */
        private const val TRANSFER_BUFFER_LENGTH = 32768
    }

    init {
        this.sourcePath = sourcePath
        this.cancellationSignal = signal
        output = stream
        // Held weakly so that the running thread does not keep the callback's owner alive.
        callbackRef = WeakReference(callback)
    }
}
