package de.zalriza.android.one.nas.util

import app.ftp2.FtpSession
import de.zalriza.android.fundamentals.logger.Logger
import java.io.Writer

/**
 * Hands an FTP session's protocol log (commands and replies) to the app's log, line by line.
 */
class FtpLogWriter(private val session: FtpSession) : Writer() {

    private val line = StringBuilder()

    override fun write(cbuf: CharArray, off: Int, len: Int) {
        for (i in off until off + len) {
            if (cbuf[i] == '\n' || cbuf[i] == '\r') flushLine() else line.append(cbuf[i])
        }
    }

    override fun flush() = flushLine()

    override fun close() = flushLine()

    private fun flushLine() {
        if (line.isNotEmpty()) {
            Logger.debug("FTP#${session.getSessionId()}", line.toString())
            line.setLength(0)
        }
    }
}
