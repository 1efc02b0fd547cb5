/*
 * Stores one unit entry, with two ids, a numeric unit type and an interfaces string, as a DBFlow
 * BaseModel that can also travel in a Parcel. writeToParcel and CREATOR share one field order, and
 * equals and hashCode compare the same four fields.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.structure.BaseModel

class EtsiUnitInfo(var id: Int = 0, var etsiDeviceId: Int = 0, var unitType: Int = 0, var interfaces: String? = null) : BaseModel(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Value equality over id, etsiDeviceId, unitType and interfaces. A null interfaces on both
     * sides counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EtsiUnitInfo) return false

        if (id != other.id) return false
        if (etsiDeviceId != other.etsiDeviceId) return false
        if (unitType != other.unitType) return false
        if (interfaces != other.interfaces) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + etsiDeviceId.hashCode()
        result = 31 * result + unitType.hashCode()
        result = 31 * result + (interfaces?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EtsiUnitInfo(id=$id, etsiDeviceId=$etsiDeviceId, unitType=$unitType, interfaces=$interfaces)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeInt(this.etsiDeviceId)
        dest.writeInt(this.unitType)
        dest.writeString(this.interfaces)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EtsiUnitInfo> = object : Parcelable.Creator<EtsiUnitInfo> {
            override fun createFromParcel(source: Parcel): EtsiUnitInfo {
                // Kotlin evaluates arguments left to right, so the three readInt calls fill id,
                // etsiDeviceId and unitType in the order writeToParcel wrote them, and the string
                // is read last.
                return EtsiUnitInfo(source.readInt(), source.readInt(), source.readInt(), source.readString())
            }

            override fun newArray(size: Int): Array<EtsiUnitInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
