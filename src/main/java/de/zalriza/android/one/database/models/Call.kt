package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateFormat
import de.zalriza.android.fundamentals.contact.models.PhoneContact
import de.zalriza.android.one.commondata.models.telephony.Call.CallType
import java.util.Date

/**
 * A call list entry of a box.
 *
 * @see de.zalriza.android.one.commondata.models.telephony.Call
 */
data class Call(
    private var type: CallType = CallType.UNSPECIFIED,
    private var timeStamp: Date = Date(0),
    private var called: String = "",
    private var caller: String = "",
    private var partnerName: String = "",
    var internNumberField: String = "",
    private var internNumberName: String = "",
    private var internPortName: String = "",
    private var internPort: String = "",
    private var uniqueId: Long = 0,
    private var count: Int = 0,
    private var duration: Int = 0,
    private var path: String? = null,
    private var macA: String = "",
    private var isFromCloudMessage: Boolean = false,
    private var isBlocked: Boolean = false,
    private var phoneContact: PhoneContact? = null
) : BaseModel(),
    de.zalriza.android.one.commondata.models.telephony.Call {
    override fun getType() = type

    override fun setType(type: CallType) {
        this.type = type
    }

    override fun getDate() = timeStamp

    override fun setDate(timeStamp: Date) {
        this.timeStamp = timeStamp
    }

    override fun getSubtitle() = called

    override fun setSubtitle(called: String) {
        this.called = called
    }

    override fun getCaller() = caller

    override fun setCaller(caller: String) {
        this.caller = caller
    }

    override fun getName() = partnerName

    override fun setName(partnerName: String) {
        this.partnerName = partnerName
    }

    override fun getNote(): String {
        if (internNumberField.isNotEmpty()) {
            return internNumberField
        }
        // Without an explicit internal number, the note falls back to the caller for outgoing
        // calls and to the called number for incoming, missed and rejected ones; any other type
        // gives an empty note. getNumberShort picks these two fields the other way round.
        val number = when (getType()) {
            CallType.OUTGOING, CallType.ACTIVE_OUTGOING -> getCaller()
            CallType.INCOMING, CallType.ACTIVE_INCOMING, CallType.MISSED, CallType.REJECTED -> getSubtitle()
            else -> return ""
        }
        if (number.isEmpty()) {
            return ""
        }
        // strips a "SIP:" or "Mobilfunk:" prefix from the number
        val separator = number.indexOf(':')
        // Only a colon after at least one character counts: "SIP: 123" gives "123", while ":123"
        // and other prefixes such as "Tel:123" come back unchanged. The trim drops every character
        // up to a space, including control characters.
        if (separator > 0) {
            val prefix = number.substring(0, separator)
            if (prefix == "SIP" || prefix == "Mobilfunk") {
                return number.substring(separator + 1).trim { it <= ' ' }
            }
        }
        return number
    }

    override fun setNote(internNumber: String) {
        this.internNumberField = internNumber
    }

    fun getInternNumberName() = internNumberName

    fun setInternNumberName(internNumberName: String) {
        this.internNumberName = internNumberName
    }

    override fun getLabel() = internPortName

    override fun setLabel(internPortName: String) {
        this.internPortName = internPortName
    }

    override fun getInternPort() = internPort

    override fun setInternPort(internPort: String) {
        this.internPort = internPort
    }

    override fun getTimestamp() = uniqueId

    override fun setTimestamp(uniqueId: Long) {
        this.uniqueId = uniqueId
    }

    override fun getDuration() = duration

    override fun setDuration(duration: Int) {
        this.duration = duration
    }

    override fun getPath() = path

    override fun setNumber(path: String?) {
        this.path = path
    }

    override fun isAnswered(): Boolean {
        val path = getPath()
        // A call counts as answered only when path is set and non-empty.
        return !(path == null || path.isEmpty())
    }

    override fun isNew(): Boolean {
        return try {
            // An empty or non-numeric internPort throws NumberFormatException and counts as not
            // new; only port 5 is new.
            val internPort = Integer.parseInt(getInternPort())
            internPort == 5
        } catch (e: NumberFormatException) {
            false
        }

    }

    override fun isRead(): Boolean {
        // Port 6 and ports 40 to 49 inclusive count as read; an empty or non-numeric port counts
        // as not read.
        return try {
            val internPort = Integer.parseInt(getInternPort())
            // decided by the internal port number
            internPort == 6
                    || internPort in 40..49
        } catch (e: NumberFormatException) {
            false
        }

    }

    override fun isAcknowledged() = isFromCloudMessage

    override fun setActive(isFromCloudMessage: Boolean) {
        this.isFromCloudMessage = isFromCloudMessage
    }

    override fun isBlocked() = isBlocked

    override fun setRead(isBlocked: Boolean) {
        this.isBlocked = isBlocked
    }

    override fun getDeviceId() = macA

    override fun setDeviceId(macA: String) {
        this.macA = macA
    }

    override fun getContact() = phoneContact

    override fun setContact(phoneContact: PhoneContact?) {
        this.phoneContact = phoneContact
    }

    /**
     * Shows the partner name when there is one, otherwise the number from getNumberShort, which is
     * empty for call types it does not list.
     */
    override fun getTitle(): String {
        return if (isPartnerNameEmpty()) {
            getNumberShort()
        } else {
            getFormattedNumber()
        }
    }

    /**
     * Tells you whether there is a partnerName
     * @return a Boolean, true if partnerName is empty, false if not
     */
    private fun isPartnerNameEmpty(): Boolean {
        return getFormattedNumber().isEmpty()
    }

    override fun getFormattedNumber() = partnerName

    override fun getNumberShort(): String {
        return when (getType()) {
            CallType.INCOMING, CallType.ACTIVE_INCOMING, CallType.MISSED, CallType.REJECTED -> getCaller()
            CallType.OUTGOING, CallType.ACTIVE_OUTGOING -> getSubtitle()
            else -> ""
        }
    }

    override fun getFormattedCaller(context: Context): String {
        val dateFormat = DateFormat.getMediumDateFormat(context)
        val timeFormat = DateFormat.getTimeFormat(context)

        val builder = StringBuilder()
        builder.append(dateFormat.format(getDate()))
        builder.append(" ")
        builder.append(timeFormat.format(getDate()))

        return builder.toString()
    }

    /**
     * internNumber shows the derived note from getNote, not the raw internNumberField.
     */
    override fun toString(): String {
        return "Call{" +
                "type=" + getType() +
                ", timeStamp=" + getDate() +
                ", called='" + getSubtitle() + '\''.toString() +
                ", caller='" + getCaller() + '\''.toString() +
                ", partnerName='" + getFormattedNumber() + '\''.toString() +
                ", internNumber='" + getNote() + '\''.toString() +
                ", internPortName='" + getLabel() + '\''.toString() +
                ", internPort='" + getInternPort() + '\''.toString() +
                ", id=" + getTimestamp() +
                ", count=" + count +
                ", duration=" + getDuration() +
                ", path='" + getPath() + '\''.toString() +
                ", macA='" + getDeviceId() + '\''.toString() +
                ", isFromCloudMessage=" + isAcknowledged() +
                ", isBlocked=" + isBlocked() +
                ", phoneContact=" + getContact() +
                '}'.toString() +
                " " + super.toString()
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the exact order createFromParcel reads them back. The type goes by
     * enum name and is read with valueOf, which throws for a name CallType does not have.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeSerializable(timeStamp)
        // All strings but path are read back with a non-null assertion, so they must stay
        // non-null.
        parcel.writeString(called)
        parcel.writeString(caller)
        parcel.writeString(partnerName)
        parcel.writeString(internNumberField)
        parcel.writeString(internNumberName)
        parcel.writeString(internPortName)
        parcel.writeString(internPort)
        parcel.writeLong(uniqueId)
        parcel.writeInt(count)
        parcel.writeInt(duration)
        parcel.writeString(path)
        parcel.writeString(macA)
        // Booleans travel as 1 or 0 and are read back as true for any non-zero int.
        parcel.writeInt(if (isFromCloudMessage) 1 else 0)
        parcel.writeInt(if (isBlocked) 1 else 0)
        // A null contact is read back as null; on reading, the contact is loaded with Call's class
        // loader.
        parcel.writeParcelable(phoneContact, flags)
    }

    companion object CREATOR : Parcelable.Creator<Call> {
        override fun createFromParcel(parcel: Parcel) =
            Call(
                type = CallType.valueOf(parcel.readString()!!),
                timeStamp = parcel.readSerializable() as Date,
                called = parcel.readString()!!,
                caller = parcel.readString()!!,
                partnerName = parcel.readString()!!,
                internNumberField = parcel.readString()!!,
                internNumberName = parcel.readString()!!,
                internPortName = parcel.readString()!!,
                internPort = parcel.readString()!!,
                uniqueId = parcel.readLong(),
                count = parcel.readInt(),
                duration = parcel.readInt(),
                path = parcel.readString(),
                macA = parcel.readString()!!,
                isFromCloudMessage = parcel.readInt() != 0,
                isBlocked = parcel.readInt() != 0,
                phoneContact = parcel.readParcelable<PhoneContact>(
                    Call::class.java.classLoader
                )
            )

        override fun newArray(size: Int): Array<Call?> {
            return arrayOfNulls(size)
        }
    }
}
