package de.zalriza.android.one.utils

/**
 *  Removes a trailing "#" from phone numbers which consist of digits only.
 */
object PhoneNumberNormalizer {
    @JvmStatic
    fun stripTrailingHash(text: String): String =
        when (Regex("""^[0-9]+[#]?$""").matches(text)) {
            true -> text.removeSuffix("#")
            false -> text
        }
}
