/*
 * Lets Gson read and write SecureString as its plain string content, so a JSON string becomes a
 * SecureString and is written back as text.
 */
package de.zalriza.android.one.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import de.zalriza.android.one.database.models.SecureString
import java.lang.reflect.Type

/*
 * DANGER ZONE - These Adapters will unprotect SecureString for use in GSON
 */

class SecureStringAdapter : JsonSerializer<SecureString>, JsonDeserializer<SecureString> {

    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): SecureString {
        // The element's text is wrapped unchanged, with no masking on the way in.
        return SecureString(jsonElement.asString)
    }

    override fun serialize(
        secureString: SecureString?,
        type: Type,
        jsonSerializationContext: JsonSerializationContext
    ): JsonElement {
        // The value written is whatever SecureString.safeToString returns for this instance, even
        // when the instance is null.
        return JsonPrimitive(SecureString.safeToString(secureString))
    }
}
