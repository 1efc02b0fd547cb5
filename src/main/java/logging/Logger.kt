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
}
