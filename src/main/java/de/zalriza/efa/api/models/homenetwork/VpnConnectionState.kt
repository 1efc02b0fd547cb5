/*
 * Maps the integer VPN flag to an enum: 0 is NO_VPN, 1 is VPN, null is UNKNOWN, and other numbers
 * throw IllegalStateException.
 */
package de.zalriza.efa.api.models.homenetwork

enum class VpnConnectionState(val value: Int?) {
    NO_VPN(0),
    VPN(1),
    UNKNOWN(null)
    ;

    override fun toString(): String {
        // Prints the name and raw value in quotes, e.g. 'NO_VPN(0)'.
        return "'$name($value)'"
    }

    companion object {
        @SuppressWarnings("unused")
        @JvmStatic
        fun getState(integer: Int?): VpnConnectionState = fromValue(integer)

        fun fromValue(value: Int?): VpnConnectionState =
            when(value) {
                null -> UNKNOWN
                VPN.value -> VPN
                NO_VPN.value -> NO_VPN
                else -> throw IllegalStateException("Unknown VpnConnectionState '$value'.")
            }
    }
}
