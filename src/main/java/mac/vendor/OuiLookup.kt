/*
 * Matches a MAC address's first three bytes against a fixed OUI list, and separately checks MAC
 * strings against a pattern that tolerates separators. lookupVendor keeps only hex characters,
 * parses them into a 48-bit MacAddress and shifts that down to its 24-bit Oui. If the first byte
 * lacks the 0x02 flag bit, only an exact list entry gives PerfectMatch. If the bit is set, masked
 * comparisons pick the first agreeing entry as an ImperfectMatch. lookupVendor never calls
 * isValidMacAddress, so malformed input parses to zero.
 */
package mac.vendor

import java.util.regex.Pattern

/**
 * Object responsible for looking up MAC Addresses against the list of OUIs,
 * the first 3 bytes of a MAC Address.
 */
object OuiLookup {

    /**
     * Entries are six hex digits each; list order decides which entry an ImperfectMatch reports,
     * because the first match wins.
     */
    private val ouiStrings: List<String> = listOf(
        "00040e",
        "00150c", "001a4f", "001c4a", "001f3f", "0024fe",
        "007aa4",
        "04b4fe",
        "0896d7", "08b657",
        "0c7274", "0cc574",
        "1ced6f",
        "246511", "2c3afd", "2c91ab",
        "3431c4", "3481c4", "34e1a9",
        "3810d5", "3c3712", "3ca62f",
        "444e6d",
        "485d35", "50e636", "5c4979", "60b58d", "74427f", "7cff4d",
        "802395", "989bcb", "9cc7a6", "b0f208", "b4fc7d", "bc0543", "c02506",
        "c80e14", "ccce1e", "d012cb", "d424dd", "dc15c8", "dc396f", "e00855",
        "e0286d", "e8df70", "f0b014"
    )

    /**
     * The pattern is optional whitespace, then six two-hex-digit groups with optional separator
     * runs between them, then optional whitespace, so both "AA-BB-CC-11-22-33" and "aabbcc112233"
     * match.
     */
    private val macPattern: Pattern = run {
        val builder = StringBuilder("""^\s*""")
        for (i in 0 until 6) {
            builder.append("""([0-9a-fA-F]{2})""")
            if (i < 5) {
                builder.append("""[\s-:._]*""")
            }
        }
        builder.append("""\s*$""")
        Pattern.compile(builder.toString())
    }

    /**
     * Lookup vendor basing on OUI MAC address
     */
    fun lookupVendor(macAddress: String): VendorMatch =
        macAddress
            .filter { it.uppercaseChar() in 'A'..'F' || it.isDigit() }
            .let(OuiLookup::MacAddress)
            .run {
                val oui = toOui()
                val flag = oui.hasFlagBit()
                if (flag) {
                    // Example: OUI 02040E has the flag, and stripOldBits turns both it and
                    // candidate 00040E into 00040E, so the result is ImperfectMatch with baseOui
                    // "00040E".
                    ouiList.firstNotNullOfOrNull {
                        it.takeIf { candidateOui ->
                            oui.matchesOldBits(candidateOui) || oui.matchesNewBits(candidateOui)
                        }
                    }?.let { candidateOui ->
                        ImperfectMatch(candidateOui.toString())
                    } ?: NoMatch
                } else {
                    if (ouiList.any { it == oui }) PerfectMatch else NoMatch
                }
            }

    private val ouiList: List<Oui> = ouiStrings.map(::Oui)

    class MacAddress(macString: String) {
        // Anything other than exactly 12 hex digits parses to 0, giving OUI 000000; that equals no
        // listed entry, so the lookup yields NoMatch.
        private val value: Long = parseHex(macString, 12)

        // Extract the first three bytes which are the OUI identifier.
        fun toOui(): Oui = Oui(value)

        override fun equals(other: Any?): Boolean = other is MacAddress && value == other.value
        override fun hashCode(): Int = value.hashCode()
        override fun toString(): String = "%012X".format(value)

        companion object
    }

    class Oui {
        private val value: Long

        constructor(ouiString: String) {
            value = parseHex(ouiString, requiredLength = 6)
        }

        constructor(mac: Long) {
            // Shifts out the low 24 bits, keeping the top three bytes of the 48-bit address.
            value = mac shr 8 * 3;
        }


        /**
         * Clears the first byte's high nibble and its two lowest bits (mask F3).
         */
        private fun stripNewBits(bits: Long) = bits and 0xF30000L.inv()

        /**
         * Clears the first byte's five lowest bits (mask 1F).
         */
        private fun stripOldBits(bits: Long) = bits and 0x1F0000L.inv()

        fun hasFlagBit(): Boolean = (value and 0x020000) != 0L

        fun matchesNewBits(other: Oui): Boolean =
            stripNewBits(value) == stripNewBits(other.value)

        fun matchesOldBits(other: Oui): Boolean =
            stripOldBits(value) == stripOldBits(other.value)

        override fun equals(other: Any?): Boolean = other is Oui && value == other.value
        override fun hashCode(): Int = value.hashCode()
        override fun toString(): String = "%06X".format(value)

        companion object
    }

    /**
     * Verify the input parameter represents a valid MAC Address.
     * @param macAddress
     * @return Boolean
     */
    fun isValidMacAddress(macAddress: String?): Boolean {
        if (macAddress.isNullOrEmpty()) return false
        return macPattern.matcher(macAddress).matches()
    }

    sealed class VendorMatch

    data object NoMatch : VendorMatch()
    data object PerfectMatch : VendorMatch()
    data class ImperfectMatch(private val baseOui: String) : VendorMatch() {
        override fun toString(): String = "Imperfect match, baseOui: $baseOui"
    }

}

/**
 * A length mismatch or parse failure is swallowed and returns 0 rather than throwing.
 */
private fun parseHex(hex: String, requiredLength: Int): Long =
    try {
        require(hex.length == requiredLength)
        hex.toLong(radix = 16)
    } catch (e: Exception) {
        0L
    }
