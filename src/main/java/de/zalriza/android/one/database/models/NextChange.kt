/*
 * Holds one change record, made of an id, an end period and a temperature change, as a DBFlow
 * model that Android can pass through a Parcel. Equality and hashing use all three fields.
 * writeToParcel and Creator.createFromParcel share one order (string, int, int), so a parceled
 * copy reads back equal.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable

class NextChange(
    @JvmField var id: String? = null,
    @JvmField var endPeriod: Int = 0,
    @JvmField var temperatureChange: Int = 0
) : BaseModel(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is NextChange)
            return false

        if (id != other.id)
            return false
        if (endPeriod != other.endPeriod)
            return false
        return if (temperatureChange != other.temperatureChange) false else true

    }

    override fun hashCode(): Int {
        // Folds the fields together with the usual 31 multiplier. A null id counts as 0, so two
        // records with null ids and equal numbers hash alike, as equals requires.
        var result = if (id != null) id!!.hashCode() else 0
        result = 31 * result + endPeriod.hashCode()
        result = 31 * result + temperatureChange
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("NextChange{")
        sb.append("id=").append(id)
        sb.append(", endPeriod=").append(endPeriod)
        sb.append(", temperatureChange=").append(temperatureChange)
        sb.append('}')
        return sb.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeInt(this.endPeriod)
        dest.writeInt(this.temperatureChange)
    }

    class Creator : Parcelable.Creator<NextChange> {
        override fun createFromParcel(source: Parcel): NextChange {
            // Reads id, then endPeriod, then temperatureChange. Both ints are read the same way,
            // so swapping their order would silently exchange the two values.
            return NextChange(
                id=source.readString(),
                endPeriod=source.readInt(),
                temperatureChange=source.readInt()
            )

        }

        override fun newArray(size: Int): Array<NextChange?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<NextChange> = NextChange.Creator()
    }
}
