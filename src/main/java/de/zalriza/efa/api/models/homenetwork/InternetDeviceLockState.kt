/*
 * Maps the integer lock flag to an enum: 0 is NOT_LOCKED, 1 is LOCKED, null is UNKNOWN, and any
 * other number throws IllegalStateException.
 */
package de.zalriza.efa.api.models.homenetwork

enum class InternetDeviceLockState(val value: Int?) {
    NOT_LOCKED(0),
    LOCKED(1),
    UNKNOWN(null)
    ;

    override fun toString(): String {
        // Prints the name and raw value in quotes, e.g. 'UNKNOWN(null)'.
        return "'$name($value)'"
    }

    companion object {
        @SuppressWarnings("unused")
        @JvmStatic
        fun getState(integer: Int?): InternetDeviceLockState = fromValue(integer)

        fun fromValue(value: Int?): InternetDeviceLockState =
            when(value) {
                null -> UNKNOWN
                LOCKED.value -> LOCKED
                NOT_LOCKED.value -> NOT_LOCKED
                else -> throw IllegalStateException("Unknown InternetDeviceLockState '$value'.")
            }
    }
}
