/*
 * Records, for one box MAC address, the time that box was reached. It is a DBFlow model, readable
 * through the common BoxReachedTime interface and passable between components as a Parcelable.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable

/**
 * Holds the time at which the box with the given MAC address was reached.
 *
 * @see de.zalriza.android.one.commondata.models.BoxReachedTime
 */
data class BoxReachedTime(
    private var macA: String? = null,
    private var timestamp: Long = 0L
) : BaseModel(),
    de.zalriza.android.one.commondata.models.BoxReachedTime {
    fun getMacA() = macA

    fun setMacA(macA: String?) {
        this.macA = macA
    }

    /**
     * Exposes the stored timestamp, which stays 0 until the constructor or setReachedTime sets it.
     */
    override val reachedTime: Long
        get() = timestamp

    fun setReachedTime(timestamp: Long) {
        this.timestamp = timestamp
    }

    /**
     * Appends the base class's own string form after the field summary.
     */
    override fun toString(): String {
        return "BoxReachedTime{" +
                "macA='" + macA + '\'' +
                ", timestamp=" + reachedTime +
                '}'.toString() +
                " " + super.toString()
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the possibly null MAC first and the timestamp second, and createFromParcel reads them
     * in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(macA)
        parcel.writeLong(timestamp)
    }

    companion object CREATOR : Parcelable.Creator<BoxReachedTime> {
        override fun createFromParcel(parcel: Parcel) =
            BoxReachedTime(
                macA = parcel.readString(),
                timestamp = parcel.readLong()
            )

        override fun newArray(size: Int): Array<BoxReachedTime?> {
            return arrayOfNulls(size)
        }
    }
}
