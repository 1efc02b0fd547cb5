package de.zalriza.android.security.exceptions

/**
 * General exception related to cryptographic operations.
 * Specific subclasses should be defined to indicate what failed.
 * See also [java.security.GeneralSecurityException].
 */
open class CryptographicException : Exception {
    /**
     * An empty message is stored as null, so getMessage() returns null rather than "".
     */
    constructor(message: String) : super(if (message.isEmpty()) null else message)

    constructor(ex: Exception?) : super(findMessage(ex), ex)

    constructor(message: String, ex: Exception?) : super(
            if (message.isEmpty()) findMessage(ex) else message, ex)

    companion object {

        /**
         * Determines the exception message.
         * Returns the first non-empty message of the exception or its causes, otherwise the class name.
         *
         * @param ex The exception.
         * @return The message.
         */
        private fun findMessage(ex: Exception?): String? {
            // Walks the cause chain, e.g. a wrapper without text around an exception with
            // "timeout" yields "timeout".
            var current: Throwable? = ex
            while (current != null) {
                val errorMessage = current.message
                if (!errorMessage.isNullOrEmpty()) {
                    return errorMessage
                }

                current = current.cause
            }

            // When no exception in the chain has text, the outer class name is used; null only
            // when ex is null.
            return if (ex != null) ex.javaClass.name else null
        }
    }
}
