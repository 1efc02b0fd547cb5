package de.zalriza.android.branolia.core.domain.utils

import de.zalriza.android.fundamentals.logger.Logger
import java.util.Locale

/**
 * Helper functions for MAC addresses.
 */

fun String.normalizeMacAddress(): String = this.replace(":", "").uppercase(Locale.US)

/** The form in which a box's MAC address names it (its "macA"): the normalized address. */
fun String.toMacAddressLabel(): String = normalizeMacAddress()

/** The functions of this file, for callers that name them through MacAddressUtils. */
object MacAddressUtils {
    @JvmStatic
    fun normalizeMacAddress(macAddress: String): String = macAddress.normalizeMacAddress()

    @JvmStatic
    fun format(macAddress: String): String = macAddress.toMacAddressLabel()

    @JvmStatic
    fun endsWithAnyMac(value: String, macs: List<String>): Boolean = value.endsWithAnyMac(macs)

    @JvmStatic
    fun macAddressesMatch(macAddress: String, otherMacAddress: String): Boolean =
        macAddress.macAddressesMatch(otherMacAddress)
}

/**
 * Comparison ignores case; an empty list gives false.
 */
fun String.endsWithAnyMac(mac: List<String>) = mac.any { this.endsWith(it, ignoreCase = true) }

/*
 * checks if two mac addresses share their second and third octets and their last three octets,
 * read as one hex number, differ by at most 8
 */
fun String.macAddressesMatch(otherMacAddress: String): Boolean {
    val mac1 = this.uppercase(Locale.US).split(":")
    val mac2 = otherMacAddress.uppercase(Locale.US).split(":")
    // Only colon-separated six-part addresses are compared; any other form returns false without
    // logging.
    return if (mac1.size != 6 || mac2.size != 6) {
        false
    } else if (mac1[1] != mac2[1] || mac1[2] != mac2[2]) {
        false
    } else {
        // The last three octets join into one number, e.g. 0A:1B:2C becomes 0x0A1B2C.
        val mac1Hex = try {
            ("" + mac1[3] + mac1[4] + mac1[5]).toInt(16)
        } catch (e: NumberFormatException) {
            Logger.error("MacAddressUtils", "MAC address has wrong format: $this / $otherMacAddress", e)
            return false
        }

        val mac2Hex = try {
            ("" + mac2[3] + mac2[4] + mac2[5]).toInt(16)
        } catch (e: NumberFormatException) {
            Logger.error("MacAddressUtils", "MAC address has wrong format: $this / $otherMacAddress", e)
            return false
        }

        // The match window is -8..8 inclusive: ...:00:00:08 against ...:00:00:00 matches,
        // ...:00:00:09 does not. The first octet is never compared.
        val hexDiff = mac1Hex - mac2Hex
        (hexDiff >= -8 && hexDiff < 9)
    }
}
