/*
 * Holds one DECT device record as a DBFlow BaseModel that also implements the common DectDevice
 * interface, so one object can be stored, handed to shared code and passed between Android
 * components as a Parcelable. Most interface getters read differently named fields: the MAC
 * address getter returns modelName, the IP getter returns macAddressTelbeVia, and isFritzFon,
 * isOnline and isRegistered all test that same modelName text. writeToParcel and CREATOR must keep
 * one field order, and equals and hashCode cover the same eight fields.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import app.network4.DeviceType
import app.network4.TaskResult
import com.raizlabs.android.dbflow.structure.BaseModel
import de.zalriza.android.one.commondata.models.homenetwork.DectDevice as CommonDectDevice

class DectDevice(
    var dectDeviceId: Int = 0,
    var dectDeviceType: DeviceType = DeviceType.UNKNOWN,
    var macAddressTelbeVia: String? = null,
    isActive: Boolean = false,
    var modelName: String? = null,
    var deviceName: String? = null,
    var isUpdateAvailable: Boolean = false,
    var updateState: TaskResult? = null
) : BaseModel(), CommonDectDevice {

    /**
     * Backing field for isActive() and setActive. The constructor parameter is not a property, so
     * this is the only stored copy, and it is what equals, hashCode, toString and the parcel use.
     */
    private var active: Boolean = isActive

    override fun isActive(): Boolean = active

    fun setActive(isActive: Boolean) {
        active = isActive
    }

    /**
     * True when modelName contains FRITZ_FON anywhere, matching case exactly; a null modelName
     * gives false.
     */
    val isFritzFon: Boolean
        get() = getMacAddress()?.contains(FRITZ_FON) == true

    override val deviceClass: DeviceType
        get() = dectDeviceType

    override val displayName: String
        get() = deviceName ?: ""

    /**
     * Lowercases modelName and tests the prefix, so any casing matches; a null modelName falls
     * through the elvis to false.
     */
    override val isOnline: Boolean
        get() = getMacAddress()?.lowercase()?.startsWith("fritz") ?: false

    override fun getIpAddress(): String? = macAddressTelbeVia

    override fun getMacAddress(): String? = modelName

    override val isRegistered: Boolean
        get() {
            if (KNOWN_DEVICE_NAMES.isEmpty()) {
                return false
            }
            // Tests modelName against each KNOWN_DEVICE_NAMES prefix, ignoring case. A null
            // modelName becomes an empty string, which starts with no entry, so the result is
            // false.
            return KNOWN_DEVICE_NAMES.firstOrNull { getMacAddress().orEmpty().startsWith(it, ignoreCase = true) } != null
        }

    /**
     * Writes modelName, so it also changes what getMacAddress, isFritzFon, isOnline and
     * isRegistered report.
     */
    override fun setName(name: String?) {
        modelName = name
    }

    override fun describeContents(): Int = 0

    /**
     * Compares all eight stored fields. Each one is mutable and hashCode uses the same set, so
     * changing a field after the device is placed in a hash-based set or map key breaks later
     * lookups.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DectDevice) {
            return false
        }
        val that = other
        if (dectDeviceId != that.dectDeviceId) {
            return false
        }
        if (dectDeviceType != that.dectDeviceType) {
            return false
        }
        if (macAddressTelbeVia != that.macAddressTelbeVia) {
            return false
        }
        if (active != that.active) {
            return false
        }
        if (modelName != that.modelName) {
            return false
        }
        if (deviceName != that.deviceName) {
            return false
        }
        if (isUpdateAvailable != that.isUpdateAvailable) {
            return false
        }
        return updateState == that.updateState
    }

    override fun hashCode(): Int {
        var result = dectDeviceId.hashCode()
        result = 31 * result + dectDeviceType.hashCode()
        result = 31 * result + (macAddressTelbeVia?.hashCode() ?: 0)
        result = 31 * result + active.hashCode()
        result = 31 * result + (modelName?.hashCode() ?: 0)
        result = 31 * result + (deviceName?.hashCode() ?: 0)
        result = 31 * result + isUpdateAvailable.hashCode()
        result = 31 * result + (updateState?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "\n DectDevice dectDeviceId $dectDeviceId dectDeviceType $dectDeviceType macAddressTelbeVia $macAddressTelbeVia isActive $active modelName $modelName deviceName $deviceName isUpdateAvailable $isUpdateAvailable updateState $updateState isFritzFon $isFritzFon isAvmDevice $isOnline"
    }

    /**
     * This field order is the wire format that CREATOR reads back. Booleans go out as 1 or 0, and
     * enums go out as their name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(dectDeviceId)
        dest.writeString(dectDeviceType.name)
        dest.writeString(macAddressTelbeVia)
        dest.writeInt(if (active) 1 else 0)
        dest.writeString(modelName)
        dest.writeString(deviceName)
        dest.writeInt(if (isUpdateAvailable) 1 else 0)
        // A 0/1 flag comes before the optional enum name so the reader knows whether a string
        // follows. For example, a null updateState writes only 0.
        if (updateState == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(updateState!!.name)
        }
    }

    companion object {
        private val KNOWN_DEVICE_NAMES = listOf(
            "FRITZ!DECT",
            "FRITZ!SMART",
            "HAN-FUN",
            "Comet DECT",
            "Rollotron",
            "BoxCTRL",
            "DoorLine"
        )

        @JvmField
        val CREATOR: Parcelable.Creator<DectDevice> = object : Parcelable.Creator<DectDevice> {
            override fun createFromParcel(`in`: Parcel): DectDevice {
                // Starts from the defaults and then overwrites each field in the order
                // writeToParcel wrote them. Reordering either side shifts every later read.
                val dectDevice = DectDevice()
                dectDevice.dectDeviceId = `in`.readInt()
                val deviceTypeAsString = `in`.readString()
                // valueOf throws IllegalArgumentException for a name that is not in DeviceType,
                // and the !! throws if the string read back was null.
                dectDevice.dectDeviceType = DeviceType.valueOf(deviceTypeAsString!!)
                dectDevice.macAddressTelbeVia = `in`.readString()
                // Sets the private backing field directly, which code inside the class's companion
                // is allowed to do.
                dectDevice.active = `in`.readInt() != 0
                dectDevice.modelName = `in`.readString()
                dectDevice.deviceName = `in`.readString()
                dectDevice.isUpdateAvailable = `in`.readInt() != 0
                val isUpdateStateSet = `in`.readInt() != 0
                if (isUpdateStateSet) {
                    dectDevice.updateState = TaskResult.valueOf(`in`.readString()!!)
                }
                return dectDevice
            }

            override fun newArray(size: Int): Array<DectDevice?> {
                return arrayOfNulls(size)
            }
        }

        private const val FRITZ_FON: String = "FRITZ!Fon"
    }
}
