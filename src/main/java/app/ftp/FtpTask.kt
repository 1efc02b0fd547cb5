/*
 * Runs an FTP job in the background on a freshly connected session, and one shared lock serializes
 * the jobs of all tasks. doInBackground checks NasHelper's permission, connects through
 * FtpSessionHelperFactory and registers the task in TaskRegistry under the session's server
 * message. It then takes the lock while executeGuarded calls the subclass's execute, and
 * disconnects afterwards. Any exception becomes the returned string. onPostExecute marks the box
 * offline or online in BoxConnectionMonitor based on that string, then clears the listener and
 * context, so subclasses must use the listener before calling super.
 */
package app.ftp

import android.content.Context
import app.zaltetia.BoxConnectionMonitor
import app.ftp2.FtpSession2
import app.ftp2.FtpSessionHelperFactory
import de.zalriza.android.one.nas.util.CoroutinesAsyncTask
import de.zalriza.android.one.nas.util.FtpErrors
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.nas.util.TaggedLogger2
import de.zalriza.android.one.nas.util.TaskRegistry
import de.zalriza.android.one.repository.utils.SslErrorHelper
import java.util.concurrent.locks.ReentrantLock
import javax.net.ssl.SSLException

/**
 * Made to make asynchronous access to FTP stuff easier.
 */
abstract class FtpTask : CoroutinesAsyncTask<String, Long, String>, TaggedLogger2 {

    /**
     * Listener to get various updates.
     */
    interface TaskListener {
        fun showMessageId(resId: Int)
        fun showMessage(message: String)
        fun onBytesTransferred(byteCount: Long)
        fun onTransferFinished(srcFile: String?, destFile: String?, ok: Boolean, cached: Boolean)
        fun onItemDeleted(path: String?, filename: String?, isFile: Boolean)
        fun onFileDeleted2(path: String?, filename: String?)
        fun onRenamed(path: String?, oldName: String?, newName: String?, isFile: Boolean)
        fun onMoved(path: String?, oldName: String?, newName: String?, isFile: Boolean)
    }

    companion object {
        /**
         * One lock is shared by every FtpTask instance; fair mode gives it to the longest-waiting
         * thread, so execute bodies run one at a time.
         */
        private val transferLock = ReentrantLock(true) // fairness
    }

    private var context: Context?

    @JvmField
    protected var listener: TaskListener?

    private var sessionPath: String? = null

    private val appState = NasHelper.getInstance()

    private val nameTag: String

    final override val tag: String

    @JvmField
    val currentDir: String?

    //
    // Constructor
    //

    constructor(context: Context?, completionListener: TaskListener?, currentDir: String?, nameTag: String) : super() {
        this.context = context
        this.listener = completionListener
        this.currentDir = currentDir
        this.nameTag = nameTag
        this.tag = nameTag
    }

    /**
     * Clean member variable to enforce reset.
     */
    private fun clearListeners() {
        // The task is unregistered under sessionPath while that field is still set; sessionPath is
        // null if the task never connected.
        TaskRegistry.unregisterTask(sessionPath, this)
        listener = null
        context = null
    }

    protected abstract fun execute(session: FtpSession2, vararg params: String): String

    /**
     * Framework function to run the FTP task.
     *
     * @param params optional parameters
     */
    override fun doInBackground(vararg params: String): String {
        if (!isNetworkReady()) {
            return "not available"
        }

        // A null factory result or a null connect both end here with "Could not connect", before
        // the task is registered or the lock is taken.
        val session = FtpSessionHelperFactory.create()
            ?.connect(context)
            ?: return "Could not connect"
        // The server message serves as the key for TaskRegistry and for BoxConnectionMonitor in
        // onPostExecute.
        sessionPath = session.serverMessage
        TaskRegistry.registerTask(sessionPath, this)

        // Because shouldTryLock returns false, acquireLock blocks until the lock is free and then
        // returns true.
        val result = if (acquireLock()) {
            executeGuarded(session, *params)
        } else {
            ""
        }
        // Runs after executeGuarded's finally has released the lock, whatever execute returned.
        session.disconnect()
        return result
    }

    //
    // Helper...
    //

    /**
     * Check if network is ready.
     */
    private fun isNetworkReady(): Boolean {
        return appState.isNasAllowed
    }

    /**
     * Acquires the transfer lock; only tries it without waiting if [shouldTryLock] says so.
     */
    private fun acquireLock(): Boolean {
        return if (shouldTryLock()) {
            transferLock.tryLock()
        } else {
            transferLock.lock()
            true
        }
    }

    /**
     * Whether the lock is only tried instead of waited for.
     */
    private fun shouldTryLock(): Boolean {
        return false
    }

    private fun executeGuarded(session: FtpSession2, vararg params: String): String {
        return try {
            // A session object that reports it is not connected yields "Could not connect" without
            // calling execute.
            if (session.isConnected()) execute(session, *params) else "Could not connect"
        } catch (e: SSLException) {
            val message = reportError(e)
            // SslErrorHelper gets the server message together with the exception; the caller still
            // receives only the plain error text.
            val serverMessage = session.serverMessage!!
            SslErrorHelper.handleSslException(serverMessage, e)
            message!!
        } catch (e: Exception) {
            reportError(e)!!
        } finally {
            // Released here for every outcome, including exceptions, so a failing task does not
            // block the tasks waiting on the lock.
            transferLock.unlock()
        }
    }

    private fun reportError(e: Throwable?): String? {
        if (e == null) return null
        // An exception without a message, such as a bare NullPointerException, is reported by its
        // simple class name.
        val message = e.message ?: e.javaClass.simpleName
        logFormatted(message)
        return message
    }

    /**
     * Polled by long loops such as the transfer and tree-delete loops; it only reads the cancel
     * flag and logs.
     */
    fun abortIfCancelled(): Boolean {
        val cancelled = isCancelled
        if (cancelled) {
            logSuppressed("Cancelled!")
        }
        return cancelled
    }

    /**
     * A task the user stops (in its progress dialog) is cancelled.
     */
    fun setRunning(running: Boolean) {
        if (!running) {
            // setRunning(true) has no effect; only false triggers cancel(true).
            cancel(true)
        }
    }

    fun notifyMessageId(messageId: Int) {
        listener?.showMessageId(messageId)
    }

    fun notifyMessage(message: String) {
        listener?.showMessage(message)
    }

    /**
     * Cleanup: Remove our listeners/context to stop processing.
     */
    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // A null or empty result counts as success; a non-empty result marks the box offline only
        // if FtpErrors classifies it as an SSL failure or a transient message, and any other error
        // string still leads to markMacOnline.
        if(result != null && result.isNotEmpty() && isErrorMessage(result)) {
            BoxConnectionMonitor.getInstance().markMacOffline(sessionPath)
        }else{
            BoxConnectionMonitor.getInstance().markMacOnline(sessionPath)
        }
        clearListeners()
    }

    private fun isErrorMessage(result: String): Boolean {
        if(FtpErrors.isSslFailure(result) || FtpErrors.isTransientMessage(result)) return true
        return false
    }

    /**
     * This also clears the listeners, so a subclass that overrides it must call onResult before
     * super, as FileTransferTask does.
     */
    override fun onCancelled() {
        super.onCancelled()
        clearListeners()
    }
}
