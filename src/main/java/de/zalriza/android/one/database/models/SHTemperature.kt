/*
 * Holds one temperature reading: an id, a celsius value and an offset. It is persisted through the
 * DBFlow BaseModel and, unlike the other device models, implements no device interface. equals and
 * hashCode compare all three ints. The parcel writes and reads them in the order id, celsius,
 * offset.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable

class SHTemperature() : BaseModel(), Parcelable {
    var id: Int = 0
    var celsius: Int = 0
    /**
     * Stored next to celsius but never applied to it here, so celsius is returned exactly as set.
     */
    var offset: Int = 0

    constructor(id: Int, celsius: Int, offset: Int) : this() {
        this.id = id
        this.celsius = celsius
        this.offset = offset
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SHTemperature) {
            return false
        }

        if (id != other.id) {
            return false
        }
        if (celsius != other.celsius) {
            return false
        }
        if (offset != other.offset) {
            return false
        }

        return true
    }

    override fun toString(): String {
        return "SHTemperature{" +
                "id=" + id +
                ", celsius=" + celsius +
                ", offset=" + offset +
                '}'
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + celsius.hashCode()
        result = 31 * result + offset.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Changing this order requires the same change in createFromParcel, which reads positionally.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(celsius)
        parcel.writeInt(offset)
    }

    companion object CREATOR : Parcelable.Creator<SHTemperature> {
        override fun createFromParcel(parcel: Parcel): SHTemperature {
            // Left-to-right argument evaluation makes the three reads fill id, celsius and offset
            // in their written order.
            return SHTemperature(parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<SHTemperature?> {
            return arrayOfNulls(size)
        }
    }
}
