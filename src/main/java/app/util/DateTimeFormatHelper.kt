/*
 * Turns a timestamp into text that follows the device locale and its 12- or 24-hour setting.
 * formatDateTime joins the requested pieces with single spaces. It takes the long date from the
 * platform. The time pieces come from createShortTimeFormat and createMediumTimeFormat, which both
 * use buildDateTimePattern: it picks a string-resource skeleton, resolves it into the best pattern
 * for the locale and wraps that pattern in a SimpleDateFormat.
 */
package app.util

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeFormatHelper {

    enum class DateFormatOption { DATE, TIME_SHORT, TIME_MEDIUM }

    @JvmStatic
    fun formatDateTime(context: Context, timestamp: Long, vararg formatOptions: DateFormatOption): String {
        // An empty call throws IllegalArgumentException. Options may repeat and are used in the
        // order given, e.g. (DATE, TIME_SHORT) gives the long date, a space, then the short time.
        require(formatOptions.isNotEmpty())
        return buildString {
            formatOptions.forEachIndexed { index, option ->
                when(option) {
                    DateFormatOption.DATE -> {
                        this.append(DateFormat.getLongDateFormat(context).format(Date(timestamp)))
                    }
                    DateFormatOption.TIME_SHORT -> {
                        this.append(createShortTimeFormat(context).format(Date(timestamp)))
                    }
                    DateFormatOption.TIME_MEDIUM -> {
                        this.append(createMediumTimeFormat(context).format(Date(timestamp)))
                    }
                }
                // Adds a space only between pieces, so the result never ends with one.
                if (index < formatOptions.size - 1) {
                    this.append(" ")
                }
            }
        }
    }

    @JvmStatic
    fun createMediumTimeFormat(context: Context): java.text.DateFormat {
        return buildDateTimePattern(context, R.string.time_pattern_medium_24h, R.string.time_pattern_medium_12h, true)
    }

    @JvmStatic
    fun createShortTimeFormat(context: Context): java.text.DateFormat {
        return buildDateTimePattern(context, R.string.time_pattern_short_24h, R.string.time_pattern_short_12h, true)
    }

    private fun buildDateTimePattern(context: Context, idPattern24h: Int, idPattern12h: Int, addSuffixForMissingMarker: Boolean): java.text.DateFormat {
        val locale = Locale.getDefault()
        val is24HourFormat = DateFormat.is24HourFormat(context)
        // The French locale gets a fixed literal-'h' pattern only for the short skeleton; the
        // medium one is excluded by its 24h resource id. For 14:05 the 24h pattern gives "14h05"
        // and the 12h one gives "2h05", with no AM/PM marker.
        return if (locale.language == "fr" && idPattern24h != R.string.time_pattern_medium_24h) SimpleDateFormat(if (is24HourFormat) "H'h'mm" else "h'h'mm", locale)
        else {
            val timeFormat = context.getString(if (is24HourFormat) idPattern24h else idPattern12h)
            // The resource string is a skeleton, and the platform reorders and adjusts it into the
            // pattern that suits the locale.
            var bestPattern = DateFormat.getBestDateTimePattern(locale, timeFormat)
            bestPattern = when {
                // In 24-hour mode the resolved pattern goes as a format argument into the suffix
                // resource; 12-hour patterns are used unchanged. Both callers pass true.
                is24HourFormat && addSuffixForMissingMarker -> context.getString(R.string.time_pattern_24h_suffix, bestPattern)
                else -> bestPattern
            }
            SimpleDateFormat(bestPattern, locale)
        }
    }

}
