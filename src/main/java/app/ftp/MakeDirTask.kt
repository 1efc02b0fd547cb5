package app.ftp

import android.content.Context
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import app.ftp2.FtpSession2
import javax.net.ssl.SSLHandshakeException

/**
 * Task to create new directories
 */
class MakeDirTask
/**
 * Creates a new task instance
 * @param context        activity
 * @param listener    optional callback interface for result
 * @param currentDir    current FTP working directory
 */(
    @Nullable context: Context?, @Nullable listener: FtpTask.TaskListener?,
    @NonNull currentDir: String
) : FtpTask(context, listener, currentDir, "FtpMakeDirTask") {
    @Nullable
    private var dirPath: String? = null

    @Nullable
    private var session: FtpSession2? = null

    // params[0] is the new directory path. Returns "" on success, otherwise the session's
    // current-directory text as the error message.
    override fun execute(@NonNull session: FtpSession2, @NonNull vararg params: String): String {
        // Kept so that onPostExecute can inspect the session's last error.
        this.session = session
        dirPath = params[0]

        session.makeDirectory(currentDir)

        // now work with the new directory
        session.changeWorkingDirectory(dirPath!!)
        val success: Boolean = session.isAuthenticated()
        log(
            if (success) "Made directory '#'" else "Could not make directory",
            dirPath ?: ""
        )
        return if (success) "" else session.getCurrentDirectory()
    }

    /** Notify listener on success  */
    private fun notifyListener() {
        listener?.onFileDeleted2(currentDir, dirPath)
    }

    override fun onPostExecute(message: String?) {
        if (!message.isNullOrEmpty()) {
            val cause: Exception? = session?.getLastError()
            // TLS handshake failures show the raw message even if it contains "550".
            if ((cause is SSLHandshakeException)) {
                notifyMessage(message)
            } else if (message.contains("550")) {
                notifyMessageId(R.string.err_info_delete_folder_busy)
            } else {
                notifyMessage(message)
            }
        } else {
            notifyListener()
        }
        super.onPostExecute(message)
        // Dropped after reporting so the task no longer holds the session.
        session = null
    }
}
