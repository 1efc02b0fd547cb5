package de.zalriza.android.fundamentals.utils

import java.util.Locale

/**
 * A box's UDN ("uuid:xxxxxxxx-xxxx-xxxx-xxxx-<MAC>") ends in its MAC address: the MAC in the form
 * that names a box (its macA: twelve upper-case hex digits), or "" when the UDN ends otherwise.
 */
fun String.toMacA(): String {
    val mac = trim().substringAfterLast('-').uppercase(Locale.US)
    return if (mac.length == 12 && mac.all { it in '0'..'9' || it in 'A'..'F' }) mac else ""
}
