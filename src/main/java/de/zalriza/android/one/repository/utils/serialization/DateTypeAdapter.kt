/*
 * Converts java.util.Date values to and from JSON strings in one fixed UTC timestamp pattern for
 * Gson. Both directions share a single SimpleDateFormat, which keeps mutable state while it works,
 * so both methods are synchronized on the adapter instance.
 */
package de.zalriza.android.one.repository.utils.serialization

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

class DateTypeAdapter : JsonDeserializer<Date>, JsonSerializer<Date>
{
	/**
	 * The trailing Z is matched as literal text, not read as a zone, so this UTC time zone alone
	 * sets what every parsed and printed value means.
	 */
	private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).also {
		it.timeZone = TimeZone.getTimeZone("UTC")
	}

	@Synchronized
	@Throws(JsonParseException::class)
	override fun deserialize(
		jsonElement: JsonElement,
		type: Type,
		jsonDeserializationContext: JsonDeserializationContext
	): Date
	{
		try
		{
			// DateFormat.parse matches from the start of the text and ignores anything left over
			// after a full match.
			return dateFormat.parse(jsonElement.asString)!!
		}
		catch (e: ParseException)
		{
			// Wraps the failure so Gson callers only need to handle JsonParseException.
			throw JsonParseException(e)
		}

	}

	@Synchronized
	override fun serialize(
		date: Date,
		type: Type,
		jsonSerializationContext: JsonSerializationContext
	): JsonElement = JsonPrimitive(dateFormat.format(date))
}
