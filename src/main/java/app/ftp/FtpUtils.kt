/*
 * Shared helpers for closing streams, turning exceptions into text and finishing a transfer; each
 * catches and logs its own failures instead of throwing.
 */
package app.ftp

import app.ftp2.FtpSession2
import de.zalriza.android.fundamentals.logger.Logger
import java.io.Closeable

object FtpUtils {

    @JvmStatic
    fun closeQuietly(stream: Closeable?) {
        if (stream != null) {
            try {
                stream.close()
            } catch (e: Exception) {
                Logger.warning("FTP", "Error while closing stream: " + errorMessage(e))
            }

        }
    }

    @JvmStatic
    fun errorMessage(e: Throwable?): String {
        return e?.let {
            val message = it.message
            // A null or empty message falls back to the class name, and a null throwable gives an
            // empty string.
            if (message.isNullOrEmpty()) it.javaClass.simpleName else message
        } ?: ""

    }

    fun completeTransfer(session: FtpSession2?): Boolean {
        return try {
            // Returns false for a null session or any exception, and otherwise whatever reconnect
            // returns.
            session?.reconnect() ?: false
        } catch (e: Exception) {
            Logger.warning("FTP", "Error while completing transfer: " + errorMessage(e))
            false
        }

    }
}
