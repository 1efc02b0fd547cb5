/*
 * Stores one push message from a box as a DBFlow model, exposes it through the common BoxMessage
 * interface and makes it Parcelable. The fields are nullable, and the interface properties turn
 * null text into an empty string and null timestamps into the epoch; they also map the event id
 * and message id onto status and severity. writeToParcel and CREATOR.createFromParcel must handle
 * the fields in the same order with the same null flags, because the parcel carries no field
 * names.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * A message sent by the box, also called push message.
 *
 * @see de.zalriza.android.one.commondata.models.BoxMessage
 */

data class BoxMessage(
    private var macA: String = "",
    private var messageId: Int? = null,
    private var eventId: Int? = null,
    private var priorityField: Int? = null,
    private var messageField: String? = null,
    private var urlField: String? = null,
    private var boxTimestamp: Date? = null,
    private var gcmReceiveTimestamp: Date? = null
) : BaseModel(),
    de.zalriza.android.one.commondata.models.BoxMessage {
    /**
     * Creates a message from an error code, an event id and a device name.
     */
    constructor(
        macA: String,
        errorCode: Int,
        eventId: Int,
        deviceName: String?,
        boxTimestamp: Date?,
        gcmReceiveTimestamp: Date
    ) : this(
        macA = macA,
        messageId = errorCode,
        eventId = eventId,
        boxTimestamp = boxTimestamp,
        messageField = deviceName,
        gcmReceiveTimestamp = gcmReceiveTimestamp
    )

    fun getMacA() = macA

    fun setMacA(macA: String) {
        this.macA = macA
    }

    fun getMessageId() = messageId

    fun setMessageId(messageId: Int?) {
        this.messageId = messageId
    }

    fun getEventId() = eventId

    fun setEventId(eventId: Int?) {
        this.eventId = eventId
    }

    override var priority: Int?
        get() = priorityField
        set(priotity) {
            this.priorityField = priotity
        }

    /**
     * A null messageField reads as an empty string, and the setter always stores a non-null value.
     */
    override var message: String
        get() = messageField ?: ""
        set(message) {
            this.messageField = message
        }

    /**
     * This is read-only through the interface, so only setUrl changes it, and a null stored there
     * reads back as an empty string.
     */
    override val url: String
        get() = urlField ?: ""

    fun setUrl(url: String?) {
        this.urlField = url
    }

    fun getBoxTimestamp() = boxTimestamp

    fun setBoxTimestamp(boxTimestamp: Date?) {
        this.boxTimestamp = boxTimestamp
    }

    fun getGcmReceiveTimestamp() = gcmReceiveTimestamp

    fun setGcmReceiveTimestamp(gcmReceiveTimestamp: Date?) {
        this.gcmReceiveTimestamp = gcmReceiveTimestamp
    }

    /**
     * The interface's view of the stored fields: status is the event id, severity the message id
     * (error code), as the timeline's mapper reads them; createdAt the box's timestamp and
     * expiresAt the time the push arrived.
     */
    override val status: Int?
        get() = eventId

    override val severity: Int?
        get() = messageId

    /**
     * A missing box timestamp reads as Date(0), the epoch, and expiresAt treats
     * gcmReceiveTimestamp the same way.
     */
    override var createdAt: Date
        get() = boxTimestamp ?: Date(0)
        set(value) {
            boxTimestamp = value
        }

    override var expiresAt: Date
        get() = gcmReceiveTimestamp ?: Date(0)
        set(value) {
            gcmReceiveTimestamp = value
        }

    override fun toString(): String {
        return "BoxMessage(macA=$macA, messageId=$messageId, eventId=$eventId, priority=$priorityField, message=$messageField, url=$urlField, boxTimestamp=$boxTimestamp, gcmReceiveTimestamp=$gcmReceiveTimestamp)"
    }


    /**
     * Zero declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(macA)
        // Each nullable Int goes in as a flag, 0 for null or 1 followed by the value: a messageId
        // of 7 writes 1 then 7, and a null one writes only 0.
        if (messageId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(messageId!!)
        }
        if (eventId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(eventId!!)
        }
        if (priorityField == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(priorityField!!)
        }
        parcel.writeString(messageField)
        parcel.writeString(urlField)
        // readSerializable gives back null for a null Date written here, so the cast to Date? in
        // createFromParcel handles missing timestamps.
        parcel.writeSerializable(boxTimestamp)
        parcel.writeSerializable(gcmReceiveTimestamp)
    }

    companion object CREATOR : Parcelable.Creator<BoxMessage> {
        /**
         * Named arguments are evaluated in the order written here, which must match writeToParcel,
         * and each Int reads its flag before it reads a value. macA is always written as a
         * non-null String, so its assertion holds for parcels made by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) =
            BoxMessage(
                macA = parcel.readString()!!,
                messageId = if (parcel.readInt() == 0) null else parcel.readInt(),
                eventId = if (parcel.readInt() == 0) null else parcel.readInt(),
                priorityField = if (parcel.readInt() == 0) null else parcel.readInt(),
                messageField = parcel.readString(),
                urlField = parcel.readString(),
                boxTimestamp = parcel.readSerializable() as Date?,
                gcmReceiveTimestamp = parcel.readSerializable() as Date?
            )

        override fun newArray(size: Int): Array<BoxMessage?> {
            return arrayOfNulls(size)
        }
    }
}
