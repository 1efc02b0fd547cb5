/*
 * Extension checks that tell whether a Throwable comes from a network-level SSL or socket failure
 * by matching lowercase text in exception messages. Each check logs a debug line on a match and
 * returns false otherwise.
 */
package de.zalriza.android.one.utils

import de.zalriza.android.fundamentals.logger.Logger
import errors.ExceptionCauseUtils
import java.net.SocketException
import java.util.Locale
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException

/**
 * Helper functions which recognize SSL errors caused by network issues.
 */

// Checks this throwable and its causes for a "read error" message.
fun Throwable.isReadError(): Boolean {
    // Walks the cause chain recursively: a null or non-matching message falls through to the
    // cause, and the end of the chain gives false.
    return this.message?.lowercase(Locale.getDefault())?.contains("read error")?.takeIf { it }?.also {
        Logger.debug("SSL Exception was caused by connection abort - Ignoring")
    } ?: this.cause?.isReadError() ?: false
}

fun Throwable.isConnectionTimedOut(): Boolean {
    // Unlike isReadError, this inspects only the SSLException that findCause returns, so a
    // non-matching message gives false without checking deeper causes.
    return ExceptionCauseUtils.findCause(this, SSLException::class.java)?.message
        ?.lowercase(Locale.getDefault())?.contains("connection timed out")?.takeIf { it }?.also {
            Logger.debug("SSL Exception was caused by connection loss - Ignoring")
        } ?: false
}

fun Throwable.isHandshakeAborted(): Boolean {
    return ExceptionCauseUtils.findCause(this, SSLHandshakeException::class.java)?.message
        ?.lowercase(Locale.getDefault())?.contains("ssl handshake aborted")?.takeIf { it }?.also {
            Logger.debug("SSL Exception was caused by aborted handshake.")
        } ?: false
}

fun Throwable.isSocketClosed(): Boolean {
    return ExceptionCauseUtils.findCause(this, SocketException::class.java)?.message
        ?.lowercase(Locale.getDefault())?.contains("socket closed")?.takeIf { it }?.also {
            Logger.debug("SSL Exception was caused by closed socket.")
        } ?: false
}
