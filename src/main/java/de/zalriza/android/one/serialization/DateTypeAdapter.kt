/*
 * Converts Date values to and from JSON strings for Gson through one shared UTC formatter.
 */
package de.zalriza.android.one.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

//
// Reads and writes dates as UTC timestamps in the form yyyy-MM-dd'T'HH:mm:ss'Z'.
//
class DateTypeAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * The Z is a quoted literal, not an offset, so text is always parsed and written as UTC
     * whatever the device time zone is.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).also {
        it.timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * SimpleDateFormat is not thread-safe, so both methods lock on the adapter while they use the
     * shared formatter.
     */
    @Synchronized
    override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Date {
        return try {
            dateFormat.parse(jsonElement.asString)
        } catch (e: ParseException) {
            // Wrapping the error lets Gson report a malformed timestamp as a JSON parse failure.
            throw JsonParseException(e)
        }
    }

    @Synchronized
    override fun serialize(date: Date?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement {
        return JsonPrimitive(dateFormat.format(date))
    }
}
