package app.preconditions

/**
 * Use this class for error handling.
 */
object Preconditions {
    /**
     * Every method here throws and never returns normally.
     */
    @JvmStatic
    fun failIllegalArgument(message: String) {
        throw IllegalArgumentException(message)
    }

    @JvmStatic
    fun failIllegalState(message: String) {
        throw IllegalStateException(message)
    }

    /**
     * Declared to return Nothing? so a call fits where a nullable value is expected, but it always
     * throws.
     */
    @JvmStatic
    fun failIllegalStateVoid(message: String): Nothing? {
        throw IllegalStateException(message)
    }

    @JvmStatic
    fun failIndexOutOfBounds(message: String) {
        throw IndexOutOfBoundsException(message)
    }

    @JvmStatic
    fun failUnsupported(message: String) {
        throw UnsupportedOperationException(message)
    }
}
