package app.ftp

import android.content.Context
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import app.ftp2.FtpSession2
import de.zalriza.android.one.nas.util.FileCacheManager
import de.zalriza.android.one.nas.util.FtpDialogLauncher
import de.zalriza.android.one.nas.util.PathUtils

/**
 * Task to rename files on FTP servers
 */
open class RenameTask
/**
 * Creates a new task instance
 * @param context            app context
 * @param listener        optional callback interface for result
 * @param currentDir    current FTP working directory
 * @param dialogTitle    title in progress dialog
 * @param nameTag        tag for logging purposes
 */(
    @Nullable context: Context?,
    @Nullable listener: FtpTask.TaskListener?,
    @NonNull currentDir: String,
    @NonNull dialogTitle: String,
    @NonNull nameTag: String = "FtpRenameTask"
) : FtpTask(context, listener, currentDir, nameTag) {
    @NonNull
    private val dialogTitle: String

    @Nullable
    private var workingDir: String? = null

    @NonNull
    protected var sourcePath: String = ""

    @NonNull
    protected var targetPath: String = ""

    @NonNull
    protected var actionName: String = "Rename"

    protected var isMove: Boolean = false

    @WorkerThread
    @NonNull
    override fun execute(@NonNull session: FtpSession2, @NonNull vararg params: String): String {
        workingDir = session.serverMessage // grab for later
        isMove = "1" == params[0]
        sourcePath = params[1]!!
        targetPath = params[2]!!

        // always work with source dir to rename source as target file
        session.makeDirectory(PathUtils.getFirstSegment(sourcePath))
        // The source is passed without its first segment, while the target is passed unchanged.
        session.rename(PathUtils.stripFirstSegment(sourcePath), targetPath)
        return if (session.isAuthenticated()) "" else session.getCurrentDirectory()
    }

    /** Notifies the listener  */
    @UiThread
    protected open fun notifyListener() {
        listener?.onMoved(currentDir, sourcePath, targetPath, isMove)
    }

    @UiThread
    override fun onPostExecute(message: String?) {
        FtpDialogLauncher.postUpdate()
        if (!message.isNullOrEmpty()) {
            // Built from actionName, for example "Rename failed", or "Move failed" for MoveTask.
            log(actionName.toString() + " failed")
            if (message.contains("550")) notifyMessageId(R.string.err_info_delete_folder_busy) else notifyMessage(
                message
            )
        } else {
            // The "d" suffix forms the past tense, giving "Renamed" or "Moved".
            log(actionName.toString() + "d '#' to '#'", sourcePath, targetPath)
            // Cache entries are renamed for renames and moves, using the workingDir captured in execute.
            if (workingDir != null) {
                FileCacheManager.renameCacheEntry(workingDir!!, sourcePath, targetPath)
            }
            notifyListener()
        }
        super.onPostExecute(message)
    }

    /** Displays the progress dialog with the task's title  */
    @UiThread
    override fun onPreExecute() {
        super.onPreExecute()
        FtpDialogLauncher.showMessageProgress(dialogTitle)
    }

    init {
        this.dialogTitle = dialogTitle
    }
}
