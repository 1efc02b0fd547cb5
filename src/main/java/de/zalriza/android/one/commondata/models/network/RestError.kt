package de.zalriza.android.one.commondata.models.network

import android.os.Parcelable

/**
 * The object represents a RestError
 */
interface RestError : Parcelable {
    /**
     * The easy-to-read-code that identifies the specific REST error.
     */
    val parsedErrorCode: ParsedErrorCode

    /**
     * The error message.
     */
    val errorMessage: String


    /**
     * Holds an error code as a parsed [RestErrorCode] or the original as a [rawCode].
     */
    interface ParsedErrorCode : Parcelable {
        /**
         * The [RestErrorCode] equivalent parsed from the error code sent from the server.
         */
        val errorCode: RestErrorCode

        /**
         * The raw error code sent by the server which does not identify with any existing [RestErrorCode]
         */
        val rawCode: Int?
    }

    /**
     * Codes must stay unique: findByCode returns the first entry with a matching code, so a
     * duplicate would hide later entries.
     */
    enum class RestErrorCode(val code: Int) {
        /*
        Property Errors 1xxx
        */
        PROPERTY_ERROR_BAD_VALUE(1000),
        PROPERTY_ERROR_WRONG_TYPE(1001),
        PROPERTY_ERROR_OUT_OF_RANGE(1002),

        PROPERTY_ERROR_STRING_TOO_SHORT(1003),
        PROPERTY_ERROR_STRING_TOO_LONG(1004),
        PROPERTY_ERROR_STRING_INVALID_CHARACTERS(1005),
        PROPERTY_ERROR_STRING_LEADING_CHARACTERS(1006),
        PROPERTY_ERROR_STRING_ENDING_CHARACTERS(1007),
        PROPERTY_ERROR_STRING_INVALID_FORMAT(1008),

        PROPERTY_ERROR_MISSING_DATA(1009),

        /*
        Permission Errors
        */
        PERMISSION_DENIED_FROM_SMART24(3001),

        /*
        Functionality Error 3xxx
        */
        FUNCTIONALITY_ERROR_BAD_PATH(3002),
        FUNCTIONALITY_ERROR_BAD_PAYLOAD(3003),
        FUNCTIONALITY_ERROR_BAD_KEY(3004),
        FUNCTIONALITY_ERROR_NOT_SUPPORTED(3005),
        FUNCTIONALITY_ERROR_BUSY(3006),

        /**
         * Used when a [RestError] does not have any known Rest error code.
         */
        UNKNOWN_REST_ERROR(-1);

        companion object {
            /**
             * Linear scan over entries. For example, 1004 gives PROPERTY_ERROR_STRING_TOO_LONG,
             * while an unlisted code such as 2000 falls back to UNKNOWN_REST_ERROR.
             */
            fun findByCode(code: Int): RestErrorCode {
                return entries.firstOrNull {
                    it.code == code
                } ?: UNKNOWN_REST_ERROR
            }
        }
    }
}
