/*
 * Maps the integer connection kind to an enum: 0 is HOME_NETWORK, 1 is GUEST_NETWORK, null is
 * UNKNOWN, and other numbers throw IllegalStateException.
 */
package de.zalriza.efa.api.models.homenetwork

enum class NetworkConnectionState(val value: Int?) {
    HOME_NETWORK(0),
    GUEST_NETWORK(1),
    UNKNOWN(null)
    ;

    override fun toString(): String {
        // Prints the name and raw value in quotes, e.g. 'GUEST_NETWORK(1)'.
        return "'$name($value)'"
    }

    companion object {
        /**
         * Static alias of fromValue for Java callers.
         */
        @SuppressWarnings("unused")
        @JvmStatic
        fun getState(integer: Int?): NetworkConnectionState = fromValue(integer)

        fun fromValue(value: Int?): NetworkConnectionState =
            when (value) {
                null -> UNKNOWN
                HOME_NETWORK.value -> HOME_NETWORK
                GUEST_NETWORK.value -> GUEST_NETWORK
                else -> throw IllegalStateException("Unknown NetworkConnectionType '$value'.")
            }
    }
}
