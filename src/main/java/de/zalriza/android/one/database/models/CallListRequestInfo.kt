package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class it gets equals, hashCode, copy and toString generated from all four constructor
 * properties, the private ones included.
 */
data class CallListRequestInfo(
    @JvmField
    var id: Long = 0L,

    @JvmField
    var macA: String? = null,

    private var timestamp: Long = 0L,

    private var lastId: Long = 0L

) : BaseModel(), de.zalriza.android.one.commondata.models.telephony.CallListRequestInfo {

    /**
     * offset is stored in the timestamp field and limit in the lastId field, so the interface
     * names and the stored columns differ.
     */
    override var offset: Long
        get() = timestamp
        set(value) {
            timestamp = value
        }

    override var limit: Long
        get() = lastId
        set(value) {
            lastId = value
        }

    /**
     * Four values are written in constructor order, which is exactly the order the companion
     * CREATOR reads them back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(macA)
        parcel.writeLong(timestamp)
        parcel.writeLong(lastId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CallListRequestInfo> {
        override fun createFromParcel(parcel: Parcel): CallListRequestInfo {
            return CallListRequestInfo(
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<CallListRequestInfo?> =
            arrayOfNulls(size)
    }
}
