@file:OptIn(ExperimentalContracts::class)

package app.preconditions

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Use this class for error handling.
 */
object Preconditions {
    /**
     * Returns the value; a null value throws NullPointerException naming the parameter.
     */
    @JvmStatic
    fun <T> checkNotNull(value: T?, name: String): T {
        contract { returns() implies (value != null) }
        return value ?: throw NullPointerException("$name must not be null")
    }

    /**
     * Returns the value; a null or empty value throws IllegalArgumentException naming the parameter.
     */
    @JvmStatic
    fun checkNotEmpty(value: String?, name: String): String {
        contract { returns() implies (value != null) }
        return if (value.isNullOrEmpty()) throw IllegalArgumentException("$name must not be empty") else value
    }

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
