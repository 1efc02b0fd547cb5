package logging

/**
 * Receives the log output of a box client: messages and errors, which the app forwards to its
 * own logger (see LoggingCallbackFactory).
 */
abstract class Logger {

    abstract fun onMessage(message: String?)

    abstract fun onError(exception: java.lang.Exception?)

    fun log(message: String?) = onMessage(message)

    fun debug(message: String?) = onMessage(message)

    fun d(message: String?) = onMessage(message)

    fun error(message: String?) = onMessage(message)

    fun error(exception: java.lang.Exception?) = onError(exception)

    /** A message under a tag; the tag leads the message unless a logger keeps tags apart. */
    open fun log(tag: String?, message: String?) = onMessage("$tag: $message")

    fun debug(tag: String?, message: String?) = log(tag, message)

    open fun warn(tag: String?, message: String?) = log(tag, message)

    open fun error(tag: String?, message: String?, exception: java.lang.Exception?) {
        log(tag, message)
        onError(exception)
    }
}
