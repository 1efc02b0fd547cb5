/*
 * Holds one device group row: its id, a master device id and the member device ids as one
 * comma-separated string. It is persisted through the DBFlow BaseModel, exposed through
 * SmartHomeInfo and passed between components as a Parcelable. Equality, hashing and the parcel
 * cover only id, masterDeviceId and members. The count field is left out of all three, so a copy
 * unparceled from a parcel starts with count 0.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable
import smarthome.SmartHomeInfo

class SHGroupInfo() : BaseModel(), SmartHomeInfo, Parcelable {
    var id: Int = 0
    var masterDeviceId: Int = 0
    override var members: String? = null

    // Counted on each load, not stored.
    override var count: Int = 0
    /**
     * Fixed at 1 whatever the group holds.
     */
    override val perDeviceCount: Int
        get() = 1

    constructor(id: Int, masterDeviceId: Int, members: String?) : this() {
        this.id = id
        this.masterDeviceId = masterDeviceId
        this.members = members
    }

    /**
     * Parses the comma-separated member list into device ids.
     */
    override fun getMemberIds(): IntArray {
        val members = this.members
        // This guard is needed because splitting an empty string yields one empty piece, and toInt
        // on that piece would throw.
        if (members == null || members.isEmpty()) {
            return IntArray(0)
        }
        // Example: "3,7,12" gives [3, 7, 12]. Any piece that is not a plain integer, such as " 7"
        // or an empty piece in "3,,7", makes toInt throw NumberFormatException.
        val stringIds = this.members!!.split(",")
        return stringIds.map { it.toInt() }.toIntArray()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SHGroupInfo) {
            return false
        }

        if (id != other.id) {
            return false
        }
        if (masterDeviceId != other.masterDeviceId) {
            return false
        }
        if (members != other.members) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + masterDeviceId.hashCode()
        result = 31 * result + (members?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SHGroupInfo{" +
                "masterDeviceId=" + masterDeviceId +
                ", members=" + members +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order id, masterDeviceId, members must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(masterDeviceId)
        parcel.writeString(members)
    }

    companion object CREATOR : Parcelable.Creator<SHGroupInfo> {
        override fun createFromParcel(source: Parcel): SHGroupInfo {
            // Kotlin evaluates arguments left to right, so the three reads land in id,
            // masterDeviceId and members in the order they were written.
            return SHGroupInfo(source.readInt(), source.readInt(), source.readString())
        }

        override fun newArray(size: Int): Array<SHGroupInfo?> {
            return arrayOfNulls(size)
        }
    }
}
