package de.zalriza.android.one.commondata.models

import android.os.Parcelable
import java.util.Date

interface BoxMessage : Parcelable {
    var message: String
        /**
         * Returns the message.
         */
        get

    /**
     * Status, severity and priority are nullable, so callers must handle a missing value.
     */
    val status: Int?
        /**
         * Returns an integer status code.
         */
        get

    val severity: Int?
        /**
         * Returns the severity as integer representation.
         */
        get

    /**
     * createdAt and expiresAt are mutable, unlike status and severity.
     */
    var createdAt: Date
        /**
         * Returns the date, when the message was created in local time (e.g. Wed Jan 24 13:45:18).
         */
        get

    var expiresAt: Date
        /**
         * Returns the date, when the message will expire in local time (e.g. Wed Jan 24 13:45:18).
         */
        get

    var priority: Int?
        /**
         * Returns the priority as integer value.
         * @return  priority
         */
        get

    val url: String
        /**
         * Returns optional text to be displayed below the message as link to further information.
         */
        get
}
