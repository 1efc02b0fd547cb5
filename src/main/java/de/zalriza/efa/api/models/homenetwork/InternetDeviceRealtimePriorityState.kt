/*
 * Maps the integer priority flag to an enum: 0 is NOT_PRIORITIZED, 1 is PRIORITIZED, null is
 * UNKNOWN, and other numbers throw IllegalStateException.
 */
package de.zalriza.efa.api.models.homenetwork

enum class InternetDeviceRealtimePriorityState(val value: Int?) {
    NOT_PRIORITIZED(0),
    PRIORITIZED(1),
    UNKNOWN(null)
    ;

    override fun toString(): String {
        return "'$name($value)'"
    }

    companion object {
        /**
         * Static alias of fromValue, so Java callers can call it on the class.
         */
        @SuppressWarnings("unused")
        @JvmStatic
        fun getState(integer: Int?): InternetDeviceRealtimePriorityState = fromValue(integer)

        fun fromValue(value: Int?): InternetDeviceRealtimePriorityState =
            when (value) {
                null -> UNKNOWN
                PRIORITIZED.value -> PRIORITIZED
                NOT_PRIORITIZED.value -> NOT_PRIORITIZED
                else -> throw IllegalStateException("Unknown InternetDeviceRealtimePriorityState '$value'.")
            }
    }
}
