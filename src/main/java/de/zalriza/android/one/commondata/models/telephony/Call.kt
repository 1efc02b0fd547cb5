/*
 * Contract for a Parcelable call-list entry: caller number and name, date, duration, read and
 * acknowledged flags, a linked contact, and a CallType. CallType also marks calls that are in
 * progress. Formatting the caller needs an Android Context.
 */
package de.zalriza.android.one.commondata.models.telephony

import android.content.Context
import android.os.Parcelable
import de.zalriza.android.fundamentals.contact.models.PhoneContact
import java.util.Date

interface Call
        : Parcelable {

    enum class CallType {
        MISSED, INCOMING, OUTGOING, REJECTED, UNSPECIFIED, ACTIVE_INCOMING, ACTIVE_OUTGOING;

        /**
         * True only for ACTIVE_INCOMING and ACTIVE_OUTGOING; the other five values, INCOMING and
         * OUTGOING included, yield false.
         */
        val isActive: Boolean
            get() = this == ACTIVE_OUTGOING || this == ACTIVE_INCOMING
    }

    var isRead: Boolean

    val isNew: Boolean

    val deviceId: String

    var caller: String

    val formattedNumber: String

    val isAnswered: Boolean

    val dateTime: Date?

    var subtitle: String

    var duration: Int
    var title: String

    var type: CallType

    var contact: PhoneContact?

    var label: String

    val numberShort: String

    var path: String

    val isBlocked: Boolean

    var timestamp: Long

    fun setName(name: String)

    fun setNumber(number: String)

    fun setActive(isActive: Boolean)

    fun setDate(date: Date)

    val isAcknowledged: Boolean

    var note: String

    fun getFormattedCaller(context: Context): String?
}
