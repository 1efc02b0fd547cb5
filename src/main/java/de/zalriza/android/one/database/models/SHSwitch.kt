/*
 * Holds one switchable device's state: an id, an integer on/off state, a mode string, a lock value
 * and two boolean flags. It is persisted through the DBFlow BaseModel and exposed through
 * Switchable, whose isEnabled is derived from state. equals and hashCode use all six fields.
 * writeToParcel writes each boolean as the int 1 or 0, and createFromParcel reads the fields back
 * in the same order.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable
import smarthome.Switchable

class SHSwitch() : BaseModel(), Switchable, Parcelable {
    var id: Int = 0
    /**
     * Only the value 1 counts as on in isEnabled. For example, state 2 is stored as-is but reports
     * false.
     */
    var state: Int = 0
    var mode: String? = null
    var lock: Int = 0
    var isSafeSwitch: Boolean = false
    var isSwitching: Boolean = false

    constructor(id: Int, state: Int, mode: String?, lock: Int, isSafeSwitch: Boolean, isSwitching: Boolean) : this() {
        this.id = id
        this.state = state
        this.mode = mode
        this.lock = lock
        this.isSafeSwitch = isSafeSwitch
        this.isSwitching = isSwitching
    }

    override fun isEnabled(): Boolean {
        return state == 1
    }

    /**
     * Writes only 1 or 0, which keeps state in the range isEnabled understands.
     */
    fun setOn(state: Boolean) {
        this.state = if (state) 1 else 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SHSwitch) {
            return false
        }

        if (id != other.id) {
            return false
        }
        if (state != other.state) {
            return false
        }
        if (mode != other.mode) {
            return false
        }
        if (lock != other.lock) {
            return false
        }
        if (isSafeSwitch != other.isSafeSwitch) {
            return false
        }
        if (isSwitching != other.isSwitching) {
            return false
        }

        return true
    }

    /**
     * isSafeSwitch and isSwitching are left out of this text, although equals and hashCode include
     * them.
     */
    override fun toString(): String {
        return "SHSwitch{" +
                "id=" + id +
                ", state=" + state +
                ", mode='" + mode + '\''.toString() +
                ", lock=" + lock +
                '}'
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + (mode?.hashCode() ?: 0)
        result = 31 * result + lock.hashCode()
        result = 31 * result + isSafeSwitch.hashCode()
        result = 31 * result + isSwitching.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(state)
        parcel.writeString(mode)
        parcel.writeInt(lock)
        // Each boolean is written as an int. The reader treats any nonzero value as true.
        parcel.writeInt(if (isSafeSwitch) 1 else 0)
        parcel.writeInt(if (isSwitching) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SHSwitch> {
        override fun createFromParcel(parcel: Parcel): SHSwitch {
            // Named arguments do not change when each call runs: the reads still happen in textual
            // order, which must match writeToParcel.
            return SHSwitch(
                id = parcel.readInt(),
                state = parcel.readInt(),
                mode = parcel.readString(),
                lock = parcel.readInt(),
                isSafeSwitch = parcel.readInt() != 0,
                isSwitching = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SHSwitch?> {
            return arrayOfNulls(size)
        }
    }
}
