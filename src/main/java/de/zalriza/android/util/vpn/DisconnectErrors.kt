package de.zalriza.android.util.vpn

/**
 * Names of the reason codes with which the native library reports a disconnect.
 */
internal object DisconnectErrors {

    private val names = mapOf(
        "0" to "USER_REQUEST",
        "1" to "DELETED_BY_PEER",
        "2" to "DEAD_PEER_DETECTED",
        "3" to "NETWORK_CHANGED"
    )

    fun map(code: String): String = names[code] ?: "UNKNOWN_REASON_$code"
}
