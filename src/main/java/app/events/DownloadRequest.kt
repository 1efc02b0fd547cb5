/*
 * Holds a file name, its size, and the FtpTask listener for one download.
 */
package app.events

import app.ftp.FtpTask

class DownloadRequest(val filename: String, val filesize: Long, val listener: FtpTask.TaskListener)
