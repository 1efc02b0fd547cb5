/*
 * Serves as the base for file link tasks. doInBackground runs the subclass's runTask and turns any
 * exception into a message string, so an empty result means success and non-empty text means
 * failure.
 */
package app.filelink2

import app.executors.PrioritizedBackgroundTask
import app.filelink.FilelinkCache
import de.zalriza.android.one.nas.util.TaggedLogger

abstract class FileLinkTask : PrioritizedBackgroundTask<Void?, String, String>() {
    override var tag: String = "FileLinkTask"
    /**
     * Despite the name, this holds the FilelinkCache singleton, not an event bus.
     */
    protected val eventBus: FilelinkCache = FilelinkCache.getInstance()

    private fun logError(message: String, vararg args: String) {
        TaggedLogger.error(tag, message, *args)
    }

    protected abstract fun runTask(): String

    protected fun describeResult(success: Boolean): String {
        return if (success) "done" else "failed"
    }

    protected fun logMessage(message: String, vararg args: String?) {
        // No-op.
    }

    override fun doInBackground(vararg voids: Void?): String {
        return try {
            runTask()
        } catch (exception: Exception) {
            // For example, an exception of class IOException with message "timeout" gives
            // "timeout(IOException)". Without a message, the result is just "IOException".
            var result = exception.javaClass.simpleName
            if (!exception.message.isNullOrEmpty()) {
                result = exception.message + "(" + result + ")"
            }
            logError("Filelink-Error: $result")
            result
        }
    }
}
