/*
 * Starts NAS file actions by asking the user first: the delete, rename and create methods check
 * NAS availability, throwing NasReadOnlyException when refused, then build a prompt and have
 * FtpDialogLauncher post the matching dialog together with the caller's TaskListener. Prompt
 * strings are read once, when the object is first used. resolvePath is a separate path helper with
 * no check.
 */
package de.zalriza.android.one.nas.util

import android.content.Context
import app.events.ErrorEvent
import app.ftp.FtpTask.TaskListener
import de.zalriza.android.one.OneApplication
import de.zalriza.android.one.R
import de.zalriza.android.one.nas.exception.NasReadOnlyException

object NasFileOperations {
    private val nasApi: NasHelper = NasHelper.getInstance()

    private var renameMessage: String? = null
    private var deleteFileMessage: String? = null
    private var deleteDirMessage: String? = null

    /**
     * Runs on first access, after nasApi is set; a null OneApplication.context throws here and
     * leaves the object unusable.
     */
    init {
        val context = OneApplication.context!!
        loadStrings(context)
    }

    @Throws(NasReadOnlyException::class)
    private fun requireAvailable(message: String) {
        if (!nasApi.isNasAllowedFor(message)) {
            throw NasReadOnlyException("NAS not available!")
        }
    }

    private fun loadStrings(context: Context) {
        renameMessage = context.getString(R.string.prompt_filename_rename)
        deleteFileMessage = context.getString(R.string.prompt_filename_delete)
        deleteDirMessage = context.getString(R.string.prompt_dirname_delete)
    }

    @Throws(NasReadOnlyException::class)
    fun deleteDirectory(filename: String, currentDir: String, listener: TaskListener) {
        requireAvailable("Delete directory")

        // An empty filename ends the call after the availability check, with no dialog and no
        // error.
        if (filename.isNotEmpty()) {
            val message = String.format(deleteDirMessage!!, filename)
            FtpDialogLauncher.showNameDialog(listener, message, filename, currentDir)
        }
    }

    @Throws(NasReadOnlyException::class)
    fun deleteFile(path: String, filename: String, listener: TaskListener) {
        requireAvailable("Delete file")

        if (filename.isNotEmpty()) {
            val message = String.format(deleteFileMessage!!, filename)
            FtpDialogLauncher.showFileDialog(listener, message, path, filename)
        }
    }

    fun resolvePath(base: String, directory: String?): String {
        // A null or empty directory yields the first segment of base, or base itself when that
        // segment is empty; otherwise the two are joined.
        if (directory.isNullOrEmpty()) {
            val firstSegment = PathUtils.getFirstSegment(base)
            return if (firstSegment.isEmpty()) base else firstSegment
        }

        return PathUtils.joinPaths(base, directory)
    }

    @Throws(NasReadOnlyException::class)
    fun createDirectory(listener: TaskListener, message: String, currentDir: String) {
        // There is no empty check here; the caller supplies the prompt, and currentDir becomes the
        // dialog's home.
        requireAvailable("Make directory")
        FtpDialogLauncher.showHomeDialog(listener, message, currentDir)
    }

    @Throws(NasReadOnlyException::class)
    fun renameFile(path: String, filename: String, isFile: Boolean, listener: TaskListener) {
        requireAvailable("Rename file/directory")

        if (filename.isEmpty()) {
            return
        }

        val manager: MountPointManager = MountPointManager.getInstance()
        // Renaming an entry whose joined path is exactly a mount point is refused with a warning
        // event and no dialog.
        if (manager.isExactMount(PathUtils.joinPaths(path, filename))) {
            ErrorEvent.postWarning(R.string.mount_forbidden)
            return
        }

        val message = renameMessage!!
        FtpDialogLauncher.showFileOrDirDialog(listener, message, path, filename, path, isFile)
    }
}
