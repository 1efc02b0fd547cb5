/*
 * Holds one thermostat event as a database model and also serves it through the timeline
 * interface, which gets its values from the stored fields. An instance is built by the primary
 * constructor, from a SmartHomeDevice snapshot by the secondary one, or from a Parcel through
 * CREATOR. writeToParcel and createFromParcel must keep the same seven-field order, and equals,
 * hashCode and toString all use those same seven fields.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import java.util.Date

class SmartHomeEventThermostat(
    var id: Int = 0,
    var ain: String? = null,
    var timestamp: Date = Date(),
    var windowState: Int = -1,
    var macA: String? = null,
    name: String? = null,
    var photoPath: String? = null
) : BaseModel(),
    de.zalriza.android.one.commondata.models.timeline.SmartHomeEventThermostat {

    /**
     * The constructor takes a nullable name, but the property is non-null, so a null name is
     * stored as "". This lets hashCode call name.hashCode() without a null check.
     */
    override var name: String = name ?: ""

    /**
     * The interface's view of the stored fields: summary is ain, temperature is windowState, date
     * is timestamp and description is photoPath.
     */
    override val summary: String
        get() = ain ?: ""

    override val temperature: Int
        get() = windowState

    override val date: Date?
        get() = timestamp

    override val description: String?
        get() = photoPath

    /**
     * This builds an unsaved event (id 0) from a device. ain takes deviceModel and macA takes uid.
     * windowState becomes -1 when the device has no thermostatState.
     */
    constructor(smartHomeDevice: SmartHomeDevice, timestamp: Date, photoPath: String?) : this(
        0, smartHomeDevice.deviceModel, timestamp, smartHomeDevice.thermostatState?.windowState ?: -1,
        smartHomeDevice.uid, smartHomeDevice.getName(), photoPath
    )

    override fun describeContents() = 0

    /**
     * The fields are written in the order id, ain, timestamp, windowState, macA, name, photoPath.
     * createFromParcel reads them back positionally, so adding or reordering a field means
     * changing both methods the same way.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeString(this.ain)
        // timestamp goes in as a Serializable, which is why the reader casts readSerializable()
        // back to Date.
        dest.writeSerializable(this.timestamp)
        dest.writeInt(this.windowState)
        dest.writeString(this.macA)
        dest.writeString(this.name)
        dest.writeString(this.photoPath)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The check is against this concrete class, so another implementation of the timeline
        // interface never counts as equal, even with the same values.
        if (other !is de.zalriza.android.one.database.models.SmartHomeEventThermostat) return false

        if (id != other.id) return false
        if (ain != other.ain) return false
        if (timestamp != other.timestamp) return false
        if (windowState != other.windowState) return false
        if (macA != other.macA) return false
        if (name != other.name) return false
        if (photoPath != other.photoPath) return false

        return true
    }

    override fun hashCode(): Int {
        // The fields are combined with the usual 31 multiplier over the same fields that equals
        // compares. A null ain, macA or photoPath adds 0.
        var result = id.hashCode()
        result = 31 * result + (ain?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + windowState.hashCode()
        result = 31 * result + (macA?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + (photoPath?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SmartHomeEventThermostat(id=$id, ain=$ain, timestamp=$timestamp, windowState=$windowState, macA=$macA, name=$name, photoPath=$photoPath)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<de.zalriza.android.one.database.models.SmartHomeEventThermostat> {

            override fun createFromParcel(source: Parcel): de.zalriza.android.one.database.models.SmartHomeEventThermostat {
                // Each read matches a write in writeToParcel. A null name read here becomes ""
                // through the primary constructor.
                return de.zalriza.android.one.database.models.SmartHomeEventThermostat(
                    source.readInt(),
                    source.readString(),
                    source.readSerializable() as Date,
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<de.zalriza.android.one.database.models.SmartHomeEventThermostat?> {
                return arrayOfNulls(size)
            }
        }
    }

    object COLUMNS
}
