package de.zalriza.efa.api.models

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields from a JSON error object; the setters are private, so callers can only
 * read them.
 */
class RestError {
    @SerializedName("code")
    var code: Int = 0
        private set

    @SerializedName("field")
    var field: String? = null
        private set

    @SerializedName("message")
    var message: String = ""
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is RestError) {
            return false
        }

        val otherRestError = other as RestError?
        if (code != otherRestError!!.code) {
            return false
        }
        if (field != otherRestError.field) {
            return false
        }
        return if (message != otherRestError.message) {
            false
        } else true

    }

    /**
     * Uses the same three fields as equals, so equal errors hash alike.
     */
    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + (field?.hashCode() ?: 0)
        return 31 * result + message.hashCode()
    }

    override fun toString(): String {
        return "RestError{code=\"" + code + "\", field=\"" + field + "\" message=\"" + message + "\"}"
    }

    companion object {

        /**
         * Parse the given JSON and return the [RestError]s represented by
         * the `"errors"` array in the top-level of that JSON as a list.
         * <br></br>
         * Return null if the `"errors"` array could not be found or the JSON could not be parsed.
         *
         * @param errorBody JSON to parse
         * @return The [RestError]s as a list.
         */
        fun parse(errorBody: String?): List<RestError>? {
            // Returns null for null input, malformed JSON, or a body without an "errors" array;
            // callers cannot tell these cases apart.
            if (errorBody == null) {
                return null
            }

            val errorInfo: ParsedErrorBody? = try {
                Gson().fromJson<ParsedErrorBody>(errorBody, ParsedErrorBody::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }

            return errorInfo?.errors
        }
    }

    /**
     * Matches the top-level JSON object; only its "errors" array is read.
     */
    private class ParsedErrorBody {
        @SerializedName("errors")
        var errors: List<RestError>? = null
            private set
    }
}
