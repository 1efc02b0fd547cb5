/*
 * Formats a zoned date in the localized long date style and returns null for a null input.
 */
package de.zalriza.android.one.utils

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

object LongDateFormatter {
    /**
     * The formatter is built once, so it keeps the locale that was the default when this object
     * was first loaded.
     */
    private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)

    fun formatLongDate(zonedDate: ZonedDateTime?): String? {
        return zonedDate?.let { dateFormatter.format(it) }
    }
}
