/*
 * Alert model with an id and a state, stored through DBFlow's BaseModel and passed between Android
 * components as a Parcelable; equality and hashing use both fields.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable

class Alert : BaseModel, Parcelable {
    var id: Int = 0

    var state: Int = 0

    constructor()

    constructor(id: Int, state: Int) {
        this.id = id
        this.state = state
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Alert) return false

        if (id != other.id) return false
        if (state != other.state) return false
        return true
    }

    /**
     * Example: id 2 and state 1 give 31 * 2 + 1 = 63.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + state
        return result
    }

    override fun toString(): String {
        return "Alert(id=$id, state=$state)"
    }

    /**
     * The write order must match createFromParcel, which reads id, then state, as the
     * constructor's arguments, evaluated left to right.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(state)
    }

    class Creator : Parcelable.Creator<Alert> {
        override fun createFromParcel(parcel: Parcel): Alert {
            return Alert(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Alert?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Alert> = Creator()
    }
}
