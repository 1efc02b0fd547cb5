package de.zalriza.android.fundamentals.utils

/** IPv4 addresses as the platform hands them (an int, lowest byte first) and host names for URLs. */
object IpAddressUtils {

    /** 0x0101A8C0 gives "192.168.1.1". */
    @JvmStatic
    fun intToIp(address: Int): String =
        (0..3).joinToString(".") { ((address shr (it * 8)) and 0xFF).toString() }
}

/** The host as it stands in a URL: an IPv6 address in brackets, anything else as it is. */
fun formatHost(host: String): String = if (host.contains(':') && !host.startsWith("[")) "[$host]" else host
