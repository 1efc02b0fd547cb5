package app.transfer

import app.ftp.FtpTask

/**
 * Told when the user starts, stops or resumes the FTP task a progress dialog shows.
 */
interface SafDownloadListener {
    fun onTaskStarted(task: FtpTask)

    fun onTaskStopped(task: FtpTask)

    fun onTaskResumed(task: FtpTask)
}
