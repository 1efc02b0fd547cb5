/*
 * Maps a manufacturer string to an enum entry by case-insensitive lookup, returning null for null,
 * empty or unknown input.
 */
package device

import java.util.HashMap
import java.util.Locale

enum class Manufacturer {
    huawei,
    huaweı;

    companion object {
        private val map: MutableMap<String, Manufacturer> = HashMap()

        init {
            for (manufacturer in values()) {
                // Keys are lowercased with the default locale, the same way valueFor lowercases
                // its input, so both sides compare alike.
                map[manufacturer.name.lowercase(Locale.getDefault())] = manufacturer
            }
        }

        @JvmStatic
        fun valueFor(manufacturer: String?): Manufacturer? {
            return if (manufacturer.isNullOrEmpty()) {
                null
            } else map[manufacturer.lowercase(Locale.getDefault())]
        }
    }
}
