/*
 * Masks SecureString in Gson output meant for logs: serializing emits only a placeholder showing
 * the length or a corruption marker, never the contents, while deserializing still reads a plain
 * string.
 */
package de.zalriza.android.one.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import de.zalriza.android.one.database.models.SecureString
import java.lang.reflect.Type

/*
 * SAFE ZONE - These Adapters make sure to protect SecureString even when using GSON
 */
class SecureStringForLogAdapter : JsonSerializer<SecureString>, JsonDeserializer<SecureString> {

    override fun serialize(
        secureString: SecureString?,
        type: Type,
        jsonSerializationContext: JsonSerializationContext
    ): JsonElement {

        if(secureString == null)
            return JsonNull.INSTANCE

        if(secureString.isCorrupted())
            // Corrupted values get a fixed placeholder with no length.
            return JsonPrimitive("SECRET (corrupted)")

        // A 12-character secret is written as SECRET (Length: 12).
        return JsonPrimitive("SECRET (Length: ${secureString.length})")
    }

    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): SecureString {
        // Reading logged output back yields a SecureString holding the placeholder text, not the
        // secret.
        return SecureString(jsonElement.asString)
    }
}
