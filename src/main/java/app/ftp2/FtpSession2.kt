/*
 * Declares the operations of one FTP session: connection and login state, reply codes and
 * messages, working-directory navigation, listings, and file and directory changes. File bodies
 * are fetched as strings or opened as streams. Failures are reported as Boolean results, and the
 * last exception can be read back through getLastError().
 */
package app.ftp2

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import org.apache.commons.net.ftp.FTPFile
import org.apache.commons.net.ftp.parser.FTPListAllResultListener

interface FtpSession2 {
    fun fetchFile(remote: String, listener: FtpSession.FtpListingListener): String
    fun fetchFileWithProgress(remote: String, listener: FtpSession.FtpListingListener): String
    fun listDirectory(listener: FTPListAllResultListener, directory: String): String
    fun disconnect(): Boolean
    @Throws(IOException::class)
    fun reconnect(): Boolean
    fun getFileContent(path: String?): String
    fun getLastError(): Exception?
    fun rename(from: String, to: String): Boolean
    fun makeDirectory(path: String?): Boolean
    fun isAuthenticated(): Boolean
    fun changeWorkingDirectory(pathname: String): Boolean
    fun setPassiveMode(mode: Boolean)
    fun isConnected(): Boolean
    fun removeDirectory(path: String): Boolean
    fun deleteFile(pathname: String): Boolean
    val serverMessage: String?
    fun getReplyCode(): Int
    fun setEncoding(encoding: String)
    fun reset()
    fun directoryExists(directory: String): Boolean
    fun getCurrentDirectory(): String
    fun listFiles2(): Array<FTPFile>
    /**
     * Both stream openers also declare IOException for Java callers, and both take a nullable
     * path.
     */
    @Throws(IOException::class)
    fun openInputStream(srcFilePath: String?): InputStream
    @Throws(IOException::class)
    fun openOutputStream(destFilename: String?): OutputStream
}
