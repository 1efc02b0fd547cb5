/*
 * Holds one power meter's reading: an id, the current power and an energy value. It is persisted
 * through the DBFlow BaseModel, and the PowerMeter interface exposes only power. equals and
 * hashCode compare all three ints. writeToParcel writes them in the order id, power, energy, and
 * createFromParcel reads them back in that order.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable
import smarthome.PowerMeter

class SHPowerMeter() : BaseModel(), PowerMeter, Parcelable {
    var id: Int = 0
    override var power: Int = 0
    /**
     * energy is not part of the PowerMeter interface, but it is still stored, compared and
     * parceled.
     */
    var energy: Int = 0

    constructor(id: Int, power: Int, energy: Int) : this() {
        this.id = id
        this.power = power
        this.energy = energy
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SHPowerMeter) {
            return false
        }

        if (id != other.id) {
            return false
        }
        if (power != other.power) {
            return false
        }
        if (energy != other.energy) {
            return false
        }

        return true
    }

    override fun toString(): String {
        return "SHPowerMeter{" +
                "id=" + id +
                ", power=" + power +
                ", energy=" + energy +
                '}'
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + power.hashCode()
        result = 31 * result + energy.hashCode()
        return result
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(power)
        parcel.writeInt(energy)
    }

    companion object CREATOR : Parcelable.Creator<SHPowerMeter> {
        override fun createFromParcel(parcel: Parcel): SHPowerMeter {
            // Arguments are evaluated left to right, so the three reads map to id, power and
            // energy in the order they were written.
            return SHPowerMeter(parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<SHPowerMeter?> {
            return arrayOfNulls(size)
        }
    }
}
