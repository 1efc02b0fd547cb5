package de.zalriza.android.fundamentals.utils

import de.zalriza.android.branolia.core.domain.utils.normalizeMacAddress

/** MAC addresses in the form that names a box (its "macA"): upper case, without colons. */
object MacAddressFormatter {

    @JvmStatic
    fun format(macAddress: String?): String = macAddress?.normalizeMacAddress() ?: ""
}

/** A box's UDN ends in its MAC address ("uuid:...-<MAC>"); this returns that MAC as macA. */
fun String.extractMacFromUdn(): String = MacAddressFormatter.format(substringAfterLast('-'))

