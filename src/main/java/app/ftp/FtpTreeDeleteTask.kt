/*
 * Deletes a remote directory and everything in it, and shows a progress dialog while it works.
 * execute first calls deleteDirectory; unless the server's reply code is 500, the tree counts as
 * handled. Otherwise deleteTree walks the tree depth first, deleting files and then each emptied
 * folder, and stops at the first failure or on cancellation. An empty result is reported to the
 * listener as a deleted item; any other result is shown as a message.
 */
package app.ftp

import android.content.Context
import app.ftp2.FtpSession2
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.FtpDialogLauncher
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.nas.util.TaggedLogger
import org.apache.commons.net.ftp.FTPFile

/**
 * Deletes a directory tree on the FTP server.
 */
class FtpTreeDeleteTask(context: Context?, listener: FtpTask.TaskListener?, private val dialogTitle: String) : FtpTask(context, listener, null, "FtpTreeDeleteTask") {

    private var entryName:String? = null
    private var parentDir:String? = null
    private var deletedFiles = 0
    private var deletedFolders = 0

    @Volatile
    private var partialDelete = false


    public override fun execute(session:FtpSession2, vararg params:String): String {
        // Prepare objects
        entryName = params[0]
        // params must hold the entry name and then its parent directory; with fewer than two, the
        // index error becomes the error result in executeGuarded.
        parentDir = params[1]
        val entryPath = PathUtils.joinPaths(parentDir, entryName)
        // partialDelete is true for every reply code except 500, so a reply of 551, for example,
        // takes this branch and skips the recursive walk.
        return if (deleteDirectory(session, entryPath) || partialDelete) {
            TaggedLogger.debug(tag, "Deleted directory tree #", entryPath)
            // While the session is not authenticated, the result is its current directory instead
            // of an empty string.
            if (!session.isAuthenticated()) session.getCurrentDirectory() else ""
        } else {
            val success = deleteTree(session, entryPath)
            Logger.info(tag, "Deleted " + deletedFiles + " file(s) in " + deletedFolders + " folder(s): " + if (success) "ok" else "partial")
            if (!session.isAuthenticated()) session.getCurrentDirectory() else if (success) "" else "Could not delete " + entryPath
        }
    }

    override fun onPreExecute() {
        super.onPreExecute()
        FtpDialogLauncher.showMessageProgress(dialogTitle)
    }


    override fun onPostExecute(result:String?) {
        FtpDialogLauncher.postUpdate()
        // This must run before super.onPostExecute, which clears the listener.
        if (result.isNullOrEmpty()) {
            listener?.onItemDeleted(parentDir, entryName, false)
        } else {
            notifyMessage(result)
        }
        super.onPostExecute(result)
    }

    fun deleteTree(session:FtpSession2, path:String): Boolean {
        // If getFileContent returns anything for the path, the tree counts as undeletable and is
        // not listed.
        if (!session.getFileContent(path).isEmpty()) return false
        val children = session.listFiles2()
        // Children are deleted before the folder itself; a failed child leaves the folder in place
        // and makes the result false.
        return if (children.isNotEmpty() && !deleteChildren(session, path, children)) {false} else {
            // deletedFolders goes up only when removeDirectory succeeds.
            session.removeDirectory(path).also { if(it) ++deletedFolders }
        }
    }

    private fun deleteChildren(session:FtpSession2, dir:String, children: Array<FTPFile>): Boolean {
        for (child in children) {
            var success = true
            val path = PathUtils.joinPaths(dir, child.name)
            if (!isCancelled) {
                if (child.isDirectory) {
                    success = deleteTree(session, path)
                } else {
                    // The file is counted before its delete is attempted, so the logged total
                    // includes failed attempts.
                    ++deletedFiles
                    success = session.deleteFile(path)
                }
            }
            // This is checked after each child, so cancelling stops the walk after the current
            // item and reports failure.
            if (!success || isCancelled) return false
        }
        return true
    }

    private fun deleteDirectory(session: FtpSession2, dir: String): Boolean {
        val code: Int
        val result = session.directoryExists(dir)
        if (result) {
            code = 200
        } else {
            code = session.getReplyCode()
            when (code) {
                // 500: command not supported by the server
                500 -> Logger.info("RRMD", "Command not available")
                551 -> TaggedLogger.debug("RRMD", "Partial delete of tree #", dir)
            }
        }
        // A successful check sets code to 200, so partialDelete is true in that case too; only
        // reply 500 clears it.
        partialDelete = code != 500
        return result
    }

}
