/*
 * Lets Gson read and write SecureString values as plain JSON strings. Reading wraps the element's
 * text in a new SecureString, and writing puts the value returned by SecureString.unwrap into a
 * JSON primitive.
 */
package de.zalriza.android.one.repository.utils.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import de.zalriza.android.one.database.models.SecureString
import java.lang.reflect.Type

class SecureStringAdapter : JsonDeserializer<SecureString>, JsonSerializer<SecureString>
{
	override fun deserialize(
		jsonElement: JsonElement,
		type: Type,
		jsonDeserializationContext: JsonDeserializationContext
	): SecureString
	{
		// asString works only on primitive elements. A JSON null or an object throws here instead
		// of giving null.
		return SecureString(jsonElement.asString)
	}

	override fun serialize(
		secureString: SecureString?,
		type: Type,
		jsonSerializationContext: JsonSerializationContext
	): JsonElement
	{
		return JsonPrimitive(SecureString.unwrap(secureString))
	}
}
