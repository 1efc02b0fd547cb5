package de.zalriza.android.one.nas.util

import org.apache.commons.net.ftp.FTPClientConfig
import org.apache.commons.net.ftp.FTPSClient
import org.apache.commons.net.ftp.parser.FTPListAllParseEngine
import org.apache.commons.net.ftp.parser.FTPListAllResultListener
import org.apache.commons.net.ftp.parser.UnixFTPEntryParser
import java.io.IOException
import javax.net.ssl.SSLContext

/**
 * The box's FTP client: explicit TLS (AUTH TLS) with the given context, and recursive listings
 * ("LIST -R" in the folder, parsed as ls -lR output).
 */
class TlsFtpsClient(context: SSLContext) : FTPSClient(false, context) {

    private var config: FTPClientConfig? = null

    override fun configure(config: FTPClientConfig) {
        super.configure(config)
        this.config = config
    }

    /**
     * Reports each folder below [path] (and [path] itself) with its entries to [listener].
     */
    @Throws(IOException::class)
    fun listAllFiles(path: String, listener: FTPListAllResultListener?) {
        if (!changeWorkingDirectory(path)) {
            throw IOException("FTP response $replyString")
        }
        val socket = _openDataConnection_("LIST", "-R")
            ?: throw IOException("FTP response $replyString")
        val engine = FTPListAllParseEngine(UnixFTPEntryParser(config))
        engine.setStream(socket, controlEncoding)
        if (listener != null) {
            engine.start(path, listener)
        } else {
            socket.close()
        }
        completePendingCommand()
    }

    /**
     * Removes [path] with everything below it; false when one part could not be removed.
     */
    @Throws(IOException::class)
    fun recursiveRemoveDirectory(path: String): Boolean {
        for (file in listFiles(path)) {
            if (file.name == "." || file.name == "..") continue
            val child = PathUtils.joinPaths(path, file.name)
            val removed = if (file.isDirectory) recursiveRemoveDirectory(child) else deleteFile(child)
            if (!removed) return false
        }
        return removeDirectory(path)
    }
}
