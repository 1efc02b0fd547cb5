/*
 * Gson adapter for writing SecureString values into logs. Serialization hides the content behind a
 * fixed label that shows only the length, while deserialization wraps the raw JSON string.
 */
package de.zalriza.android.one.repository.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import de.zalriza.android.one.commondata.models.SecureString
import java.lang.reflect.Type

class SecureStringForLogAdapter : JsonSerializer<SecureString>, JsonDeserializer<SecureString> {
    override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): SecureString? {
        // asString throws for a JSON object element.
        val s = jsonElement.asString
        return SecureString(s)
    }

    override fun serialize(secureString: SecureString?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement {
        return when {
            secureString == null -> JsonNull.INSTANCE
            // Only the length is reported, never the content; for example, an eight-character
            // secret serializes as "SECRET (Length: 8)".
            secureString.isCorrupted -> JsonPrimitive("SECRET (corrupted)")
            else -> JsonPrimitive("SECRET (Length: ${secureString.length})")
        }
    }
}
