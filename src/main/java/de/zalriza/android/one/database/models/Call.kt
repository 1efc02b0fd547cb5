/*
 * Holds one call list entry of a box as a DBFlow model and maps its raw fields onto the common
 * telephony Call interface. Several interface properties are views over fields with other names:
 * subtitle is the called number, label the internal port name, timestamp the unique id, path the
 * stored path or number, and deviceId the MAC address. The derived values note, numberShort and
 * title choose between caller and called by call type, while isNew and isRead parse the internal
 * port as a number. The Parcelable part writes and reads every field in one fixed order.
 */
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
    override var type: CallType = CallType.UNSPECIFIED,
    private var timeStamp: Date = Date(0),
    private var called: String = "",
    override var caller: String = "",
    private var partnerName: String = "",
    var internNumberField: String = "",
    private var internNumberName: String = "",
    private var internPortName: String = "",
    private var internPort: String = "",
    private var uniqueId: Long = 0,
    private var count: Int = 0,
    override var duration: Int = 0,
    private var pathField: String? = null,
    private var macA: String = "",
    private var isFromCloudMessage: Boolean = false,
    override var isBlocked: Boolean = false,
    private var phoneContact: PhoneContact? = null
) : BaseModel(),
    de.zalriza.android.one.commondata.models.telephony.Call {
    /**
     * Setting null stores the epoch, Date(0), so the getter never returns null even though its
     * type allows it.
     */
    override var dateTime: Date?
        get() = timeStamp
        set(value) {
            timeStamp = value ?: Date(0)
        }

    override fun setDate(date: Date) {
        this.timeStamp = date
    }

    /**
     * Setting subtitle and calling setCalledNumber change the same called field.
     */
    override var subtitle: String
        get() = called
        set(called) {
            this.called = called
        }

    fun getCalledNumber() = called

    fun setCalledNumber(called: String) {
        this.called = called
    }

    fun getPartnerName() = partnerName

    fun setPartnerName(partnerName: String) {
        this.partnerName = partnerName
    }

    override fun setName(name: String) {
        this.partnerName = name
    }

    override var note: String
        get() {
            // An explicit internal number always wins over the type rules below.
            if (internNumberField.isNotEmpty()) {
                return internNumberField
            }
            // Without an explicit internal number, the note falls back to the caller for outgoing
            // calls and to the called number for incoming, missed and rejected ones; any other
            // type gives an empty note. numberShort picks these two fields the other way round.
            val number = when (type) {
                CallType.OUTGOING, CallType.ACTIVE_OUTGOING -> caller
                CallType.INCOMING, CallType.ACTIVE_INCOMING, CallType.MISSED, CallType.REJECTED -> called
                else -> return ""
            }
            if (number.isEmpty()) {
                return ""
            }
            // strips a "SIP:" or "Mobilfunk:" prefix from the number
            val separator = number.indexOf(':')
            if (separator > 0) {
                val prefix = number.substring(0, separator)
                if (prefix == "SIP" || prefix == "Mobilfunk") {
                    return number.substring(separator + 1).trim { it <= ' ' }
                }
            }
            return number
        }
        set(internNumber) {
            this.internNumberField = internNumber
        }

    fun getInternNumberName() = internNumberName

    fun setInternNumberName(internNumberName: String) {
        this.internNumberName = internNumberName
    }

    override var label: String
        get() = internPortName
        set(internPortName) {
            this.internPortName = internPortName
        }

    fun getInternPortName() = internPortName

    fun setInternPortName(internPortName: String) {
        this.internPortName = internPortName
    }

    fun getInternPort() = internPort

    fun setInternPort(internPort: String) {
        this.internPort = internPort
    }

    /**
     * Backed by uniqueId, the same value that getId and setId use, so setting timestamp changes
     * the id.
     */
    override var timestamp: Long
        get() = uniqueId
        set(uniqueId) {
            this.uniqueId = uniqueId
        }

    fun getId() = uniqueId

    fun setId(uniqueId: Long) {
        this.uniqueId = uniqueId
    }

    override var path: String
        get() = pathField ?: ""
        set(path) {
            this.pathField = path
        }

    /**
     * Stores into pathField, the same field as path, so any non-empty number also makes isAnswered
     * true.
     */
    override fun setNumber(number: String) {
        this.pathField = number
    }

    override val isAnswered: Boolean
        get() = !pathField.isNullOrEmpty()

    /**
     * Parses internPort, so "5" gives true, while an empty or non-numeric port throws
     * NumberFormatException and gives false.
     */
    override val isNew: Boolean
        get() = try {
            val internPort = Integer.parseInt(internPort)
            internPort == 5
        } catch (e: NumberFormatException) {
            false
        }

    /**
     * Reads true for port 6 or any port from 40 to 49, for example "42", and a non-numeric port
     * gives false. The setter stores its value in isBlocked.
     */
    override var isRead: Boolean
        get() = try {
            val internPort = Integer.parseInt(internPort)
            // decided by the internal port number
            internPort == 6
                    || internPort in 40..49
        } catch (e: NumberFormatException) {
            false
        }
        set(isBlocked) {
            this.isBlocked = isBlocked
        }

    override val isAcknowledged: Boolean
        get() = isFromCloudMessage

    /**
     * Shares isFromCloudMessage with setFromGcm, so isAcknowledged reports whether the entry came
     * from a cloud message or was marked active here.
     */
    override fun setActive(isActive: Boolean) {
        this.isFromCloudMessage = isActive
    }

    fun isFromGcm() = isFromCloudMessage

    fun setFromGcm(isFromCloudMessage: Boolean) {
        this.isFromCloudMessage = isFromCloudMessage
    }

    override val deviceId: String
        get() = macA

    fun setDeviceId(macA: String) {
        this.macA = macA
    }

    override var contact: PhoneContact?
        get() = phoneContact
        set(phoneContact) {
            this.phoneContact = phoneContact
        }

    /**
     * Shows the partner name when there is one, otherwise the number from numberShort, which is
     * empty for call types it does not list. Setting it sets the partner name.
     */
    override var title: String
        get() = if (isPartnerNameEmpty()) {
            numberShort
        } else {
            formattedNumber
        }
        set(value) {
            partnerName = value
        }

    /**
     * Tells you whether there is a partnerName
     * @return a Boolean, true if partnerName is empty, false if not
     */
    private fun isPartnerNameEmpty(): Boolean {
        // Because formattedNumber returns partnerName, this checks the partner name itself.
        return formattedNumber.isEmpty()
    }

    override val formattedNumber: String
        get() = partnerName

    /**
     * Incoming, missed and rejected calls show the caller and outgoing ones the called number. For
     * a missed call from 123 to 456, numberShort is 123, while note, without an internal number,
     * is 456.
     */
    override val numberShort: String
        get() = when (type) {
            CallType.INCOMING, CallType.ACTIVE_INCOMING, CallType.MISSED, CallType.REJECTED -> caller
            CallType.OUTGOING, CallType.ACTIVE_OUTGOING -> called
            else -> ""
        }

    /**
     * Uses only timeStamp, not the caller. It joins the medium date and the time, each formatted
     * by the locale and 12/24-hour setting from context, with one space.
     */
    override fun getFormattedCaller(context: Context): String {
        val dateFormat = DateFormat.getMediumDateFormat(context)
        val timeFormat = DateFormat.getTimeFormat(context)

        val builder = StringBuilder()
        builder.append(dateFormat.format(timeStamp))
        builder.append(" ")
        builder.append(timeFormat.format(timeStamp))

        return builder.toString()
    }

    /**
     * Prints note, which is derived, under the internNumber label instead of the raw
     * internNumberField.
     */
    override fun toString(): String {
        return "Call{" +
                "type=" + type +
                ", timeStamp=" + timeStamp +
                ", called='" + called + '\''.toString() +
                ", caller='" + caller + '\''.toString() +
                ", partnerName='" + partnerName + '\''.toString() +
                ", internNumber='" + note + '\''.toString() +
                ", internPortName='" + internPortName + '\''.toString() +
                ", internPort='" + internPort + '\''.toString() +
                ", id=" + uniqueId +
                ", count=" + count +
                ", duration=" + duration +
                ", path='" + pathField + '\''.toString() +
                ", macA='" + macA + '\''.toString() +
                ", isFromCloudMessage=" + isFromCloudMessage +
                ", isBlocked=" + isBlocked +
                ", phoneContact=" + phoneContact +
                '}'.toString() +
                " " + super.toString()
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The enum goes in by name so that CallType.valueOf can rebuild it. Booleans are written as 1
     * or 0, and the contact goes through its own Parcelable writer and may be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeSerializable(timeStamp)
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
        parcel.writeString(pathField)
        parcel.writeString(macA)
        parcel.writeInt(if (isFromCloudMessage) 1 else 0)
        parcel.writeInt(if (isBlocked) 1 else 0)
        parcel.writeParcelable(phoneContact, flags)
    }

    companion object CREATOR : Parcelable.Creator<Call> {
        /**
         * Reads in exactly the order of writeToParcel, relying on named arguments being evaluated
         * as written. Every String except pathField is asserted non-null, which holds because
         * writeToParcel writes those from non-null properties.
         */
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
                pathField = parcel.readString(),
                macA = parcel.readString()!!,
                isFromCloudMessage = parcel.readInt() != 0,
                isBlocked = parcel.readInt() != 0,
                phoneContact = parcel.readParcelable<PhoneContact>(
                    Call::class.java.classLoader
                )
            )

        /**
         * Provides the typed empty array that the platform fills when it unparcels arrays of
         * calls.
         */
        override fun newArray(size: Int): Array<Call?> {
            return arrayOfNulls(size)
        }
    }
}
