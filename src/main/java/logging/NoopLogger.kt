package logging

/**
 * A client logger that drops everything.
 */
class NoopLogger : Logger() {
    override fun onMessage(message: String?) {}

    override fun onError(exception: java.lang.Exception?) {}
}
