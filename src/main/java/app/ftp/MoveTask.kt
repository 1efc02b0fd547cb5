package app.ftp

import android.content.Context
import androidx.annotation.NonNull
import androidx.annotation.Nullable

/**
 * Task to move files on FTP servers
 */
internal class MoveTask
/**
 * Creates a new task instance
 * @param context        app context
 * @param listener    optional callback interface for result
 * @param currentDir    current FTP working directory
 * @param dialogTitle    title in progress dialog
 */(
    @Nullable context: Context?, @Nullable listener: FtpTask.TaskListener?, @NonNull currentDir: String,
    @NonNull dialogTitle: String
) : RenameTask(context, listener, currentDir, dialogTitle, "FtpMoveTask") {
    /** Notifies the listener  */
    override fun notifyListener() {
        // Reports through onRenamed instead of the onMoved callback that the base RenameTask uses.
        listener?.onRenamed(currentDir, sourcePath, targetPath, isMove)
    }

    init {
        // Makes the base log lines read "Move failed" and "Moved '#' to '#'".
        actionName = "Move"
    }
}
