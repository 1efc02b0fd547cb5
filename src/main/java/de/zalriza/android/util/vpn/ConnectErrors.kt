package de.zalriza.android.util.vpn

/**
 * Names of the error codes with which the native library reports a failed connect. The name is
 * the reason the app reads (VpnBroadcastReceiver tells invalid hash records and IPv6 errors apart
 * by it).
 */
internal object ConnectErrors {

    private val names = mapOf(
        "1" to "IKE_ERROR_TIMEOUT",
        "2" to "IKE_ERROR_AUTHENTICATION_FAILED",
        "3" to "IKE_ERROR_INVALID_HASH_REC",
        "4" to "IKE_ERROR_XAUTH_FAILED",
        "5" to "IPV6_NOT_SUPPORTED"
    )

    fun map(code: String): String = names[code] ?: "UNKNOWN_ERROR_$code"
}
