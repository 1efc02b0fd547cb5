package de.zalriza.android.fundamentals.utils

/**
 * The host as it is shown and put into URLs: an IPv6 address in brackets ("fe80::1" gives
 * "[fe80::1]"), any other host unchanged.
 */
fun formatHost(host: String): String {
    if (!host.contains(':') || host.startsWith("[")) {
        return host
    }
    return "[$host]"
}
