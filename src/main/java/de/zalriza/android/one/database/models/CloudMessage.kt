/*
 * Data-class persistence model for a cloud message that exposes its event id as code and its JSON
 * payload as text through the CloudMessage interface. The nullable eventId and timestamp are
 * parceled with a presence flag ahead of their value. createFromParcel reads the five fields back
 * in the same order they are written.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable

data class CloudMessage(
    @JvmField
    var macA: String? = null,
    private var eventId: Int? = null,
    private var json: String? = null,
    @JvmField
    var timestamp: Long? = null,
    @JvmField
    var id: Int = 0
) :
    BaseModel(), de.zalriza.android.one.commondata.models.CloudMessage {

    override val code: Int?
        get() = eventId

    fun setEventId(eventId: Int?) {
        this.eventId = eventId
    }

    /**
     * A missing JSON payload is reported as an empty string.
     */
    override val text: String
        get() = json ?: ""

    fun setJson(json: String?) {
        this.json = json
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(macA)
        // Each nullable number is written as a flag followed by its value. For example, eventId =
        // 7 writes the ints 1, 7, while null writes only 0, so the stream length depends on which
        // fields are present.
        if (eventId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(eventId!!)
        }
        parcel.writeString(json)
        if (timestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(timestamp!!)
        }
        parcel.writeInt(id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CloudMessage> {
        override fun createFromParcel(parcel: Parcel): CloudMessage {
            return CloudMessage(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CloudMessage?> =
            arrayOfNulls(size)
    }
}
