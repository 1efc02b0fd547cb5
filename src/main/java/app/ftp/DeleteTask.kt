package app.ftp

import android.content.Context
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import app.ftp2.FtpSession2
import de.zalriza.android.one.nas.util.FileCacheManager
import de.zalriza.android.one.nas.util.FtpDialogLauncher
import de.zalriza.android.one.nas.util.PathUtils

/**
 * Task to delete files or folders
 */
internal class DeleteTask
    /**
     * Creates a new task instance
     * @param context            app context
     * @param listener        optional callback interface for result
     * @param currentDir    current FTP working directory
     * @param dialogTitle    title in progress dialog
     */(
    @Nullable context: Context?,
    @Nullable listener: FtpTask.TaskListener?,
    @NonNull currentDir: String,
    @NonNull dialogTitle: String
) : FtpTask(context, listener, currentDir, "FtpDeleteTask") {
    @NonNull
    private val dialogTitle: String = dialogTitle

    @Nullable
    private var workingDir: String? = null

    @Nullable
    private var targetPath: String? = null

    @Nullable
    private var fileName: String? = null
    private var isFolder = false

    // Params are [0] "1" to mark a file (the listener's isFile), [1] the item name and [2] its
    // directory. Returns "" on success, otherwise the session's current-directory text, which
    // onPostExecute treats as the error message.
    override fun execute(@NonNull session: FtpSession2, @NonNull vararg params: String): String {
        // Kept for the cache invalidation in onPostExecute, which runs later on the main thread.
        workingDir = session.serverMessage
        isFolder = "1" != params[0]
        fileName = params[1]
        targetPath = params[2] // target directory
        session.makeDirectory(targetPath)
        if (!isFolder) {
            session.deleteFile(fileName!!)
        } else {
            session.removeDirectory(fileName!!)
        }
        val success: Boolean = session.isAuthenticated()
        log(if (success) "Deleted '#'" else "Delete failed", fileName ?: "")
        return if (success) "" else session.getCurrentDirectory()
    }

    /** Notify listener on success */
    private fun notifyListener() {
        listener?.onItemDeleted(targetPath, fileName, !isFolder)
    }

    override fun onPostExecute(message: String?) {
        FtpDialogLauncher.postUpdate()
        if (!message.isNullOrEmpty()) {
            // Replies containing "550" show a localized busy message chosen by item type instead
            // of the raw text.
            if (message.contains("550")) {
                notifyMessageId(if (isFolder) R.string.err_info_delete_folder_busy else R.string.err_info_delete_file_busy)
            } else {
                notifyMessage(message)
            }
        } else {
            // Only file deletions touch the cache, but the listener is notified on every
            // success.
            if (!isFolder) {
                // deleted file, invalidate its cache entry
                FileCacheManager.invalidateCache(workingDir!!, PathUtils.joinPaths(targetPath, fileName))
            }
            notifyListener()
        }
        // Called last so the base class finishes after the dialog update and the listener.
        super.onPostExecute(message)
    }

    /** Displays the progress dialog with the task's title  */
    override fun onPreExecute() {
        super.onPreExecute()
        FtpDialogLauncher.showMessageProgress(dialogTitle)
    }
}
