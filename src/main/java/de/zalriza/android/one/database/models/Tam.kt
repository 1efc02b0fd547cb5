/*
 * Holds one Tam record as a DBFlow model that is also exposed through the shared telephony Tam
 * interface and passed between Android components as a Parcelable. The interface members read the
 * private fields directly: sequence returns capacity, isRecording returns display, and isEnabled
 * returns enable, which setActive writes. writeToParcel and CREATOR must keep the same seven-field
 * order. equals and hashCode both cover all seven fields.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.structure.BaseModel

class Tam : BaseModel, de.zalriza.android.one.commondata.models.telephony.Tam, Parcelable {

    override var index: Int = 0
    override var name: kotlin.String = ""
    /**
     * Kept private; read through getMacAddress and written through setMacA or the full
     * constructor.
     */
    private var macA: kotlin.String = ""
    /**
     * Backs isRecording, so setDisplay changes what isRecording reports.
     */
    private var display: Boolean = false
    private var enable: Boolean = false
    /**
     * Backs sequence, so setCapacity changes what sequence reports.
     */
    private var capacity: Long = 0
    private var updatedAt: Long = 0

    fun setCapacity(capacity: Long) {
        this.capacity = capacity
    }

    fun setDisplay(display: Boolean) {
        this.display = display
    }

    override val sequence: Long
        get() = this.capacity

    override fun getMacAddress(): kotlin.String {
        return macA
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Leaves every field at its default: index 0, empty name and MAC address, both flags false,
     * and capacity and updatedAt 0.
     */
    constructor() : super()

    constructor(
        index: Int,
        name: kotlin.String,
        macA: kotlin.String,
        isDisplay: Boolean,
        isEnable: Boolean,
        capacity: Long,
        updatedAt: Long
    ): super() {
        this.index = index
        this.name = name
        this.macA = macA
        this.display = isDisplay
        this.enable = isEnable
        this.capacity = capacity
        this.updatedAt = updatedAt
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Tam) return false

        if (index != other.index) return false
        if (name != other.name) return false
        if (macA != other.macA) return false
        if (display != other.display) return false
        if (enable != other.enable) return false
        if (capacity != other.capacity) return false
        if (updatedAt != other.updatedAt) return false

        return true
    }

    fun setMacA(macA: String) {
        this.macA = macA
    }


    /**
     * Mixes the same seven fields that equals compares, so two equal Tams always hash alike; each
     * step multiplies the running value by 31 before adding the next field's hash.
     */
    override fun hashCode(): Int {
        var result = index.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + macA.hashCode()
        result = 31 * result + display.hashCode()
        result = 31 * result + enable.hashCode()
        result = 31 * result + capacity.hashCode()
        result = 31 * result + updatedAt.hashCode()
        return result
    }

    override fun setActive(value: Boolean) {
        this.enable = value
    }

    fun getUpdatedAt(): Long {
        return updatedAt
    }

    fun setUpdatedAt(updatedAt: Long) {
        this.updatedAt = updatedAt
    }


    override val isRecording: Boolean
        get() = this.display

    override val isEnabled: Boolean
        get() = this.enable

    /**
     * Prints display and capacity through isRecording and sequence, which return those same
     * fields, and appends BaseModel's own toString after the closing brace.
     */
    override fun toString(): String =
        "Tam{" +
                "index=" + index +
                ", name='" + name + '\'' +
                ", macA='" + getMacAddress() + '\'' +
                ", display=" + isRecording +
                ", enable=" + isEnabled +
                ", capacity=" + sequence +
                ", updatedAt=" + getUpdatedAt() +
                "} " + super.toString()

    /**
     * Booleans go out as the ints 1 or 0 because createFromParcel reads them back with readInt and
     * treats any non-zero value as true.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(index)
        out.writeString(name)
        out.writeString(macA)
        out.writeInt(if (display) 1 else 0)
        out.writeInt(if (enable) 1 else 0)
        out.writeLong(capacity)
        out.writeLong(updatedAt)
    }

    companion object CREATOR : Parcelable.Creator<Tam> {
        /**
         * Reads in the exact write order: index, name, MAC address, display, enable, capacity,
         * updatedAt. The !! on both strings holds because writeToParcel only writes the non-null
         * name and macA.
         */
        override fun createFromParcel(parcel: Parcel): Tam {
            return Tam(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                (parcel.readInt() != 0),
                (parcel.readInt() != 0),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Tam?> {
            return arrayOfNulls(size)
        }
    }
}
