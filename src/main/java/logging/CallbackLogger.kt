/*
 * Routes a client Logger's output into ConnectionStateMonitor.Callbacks: untagged messages and
 * errors go out under the callbacks' own tag, tagged ones under the caller's tag, and a null
 * message or exception is dropped.
 */
package logging

import de.zalriza.android.boxconnectionstate.ConnectionStateMonitor

/**
 * Hands the connection state library's log output to the app through the monitor's callbacks,
 * keeping tags apart.
 */
class CallbackLogger(private val callbacks: ConnectionStateMonitor.Callbacks) : Logger() {

    override fun onMessage(message: String?) {
        message?.let { callbacks.log(callbacks.tag, it) }
    }

    override fun onError(exception: java.lang.Exception?) {
        exception?.let { callbacks.logError(callbacks.tag, it.message ?: it.toString(), it) }
    }

    /**
     * Overrides the base, which would prefix the tag to the message text; a null tag or message
     * becomes empty.
     */
    override fun log(tag: String?, message: String?) = callbacks.log(tag.orEmpty(), message.orEmpty())

    override fun warn(tag: String?, message: String?) = callbacks.logWarning(tag.orEmpty(), message.orEmpty())

    override fun error(tag: String?, message: String?, exception: java.lang.Exception?) =
        callbacks.logError(tag.orEmpty(), message.orEmpty(), exception)
}
