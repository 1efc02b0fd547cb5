/*
 * Abstract base for smart home device models that DBFlow stores and that can be passed through a
 * Parcel. It keeps the device columns plus optional components: switch, power meter, temperature,
 * thermostat (SHHKR), ETSI unit info and alert. Whether each component is null drives flags such
 * as isAvailable and isFavorite, subclasses turn those flags into typeCode, and typeCode decides
 * effectivePosition. applyIdToComponents copies one shared id into every present component before
 * they are linked. Subclasses write their own leading data and then call writeBaseToParcel;
 * readBaseFromParcel must read the same fields in the same order.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import app.database.ModelStore
import com.raizlabs.android.dbflow.structure.BaseModel

abstract class SmartHomeBase : BaseModel(), de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice, Parcelable {

    /**
     * Private, so only applyIdToComponents uses it.
     */
    private fun hasPowerMeter(): Boolean {
        return this.smartHomePowerMeter != null
    }

    fun hasEtsiUnitInfo(): Boolean {
        return this.etsiUnitInfo != null
    }

    fun hasTemperature(): Boolean {
        return this.smartHomeTemperature != null
    }

    @JvmField
    var identifier: String = ""

    @JvmField
    var id: Int = 0

    @JvmField
    var name: String? = ""

    /**
     * Kept as an int; setPresent stores 1 for true and 0 for false.
     */
    @JvmField
    var present = 0

    @JvmField
    var functionBitmask: Int = 0

    @JvmField
    var firmware: String? = null

    @JvmField
    var manufacturer: String? = null

    @JvmField
    var productName: String? = null

    @JvmField
    var roundPhotoPath: String? = null

    @JvmField
    var rectPhotoPath: String? = null

    @JvmField
    var macA: String? = null

    /**
     * Compared in equals and folded into hashCode like every other column.
     */
    @JvmField
    var updatedAt = 0L
    var notifyOnChange: Boolean = true

    @JvmField
    var visibleInTimeline = true

    /**
     * Used for sorting through effectivePosition, except for type codes 14 and 1337.
     */
    @JvmField
    var position: Int = 0

    @JvmField
    var smartHomeSwitch: SHSwitch? = null

    @JvmField
    var smartHomePowerMeter: SHPowerMeter? = null

    @JvmField
    var smartHomeTemperature: SHTemperature? = null

    @JvmField
    var smartHomeHkr: SHHKR? = null

    @JvmField
    var etsiUnitInfo: EtsiUnitInfo? = null

    @JvmField
    var alert: Alert? = null

    fun getIdentifier(): String {
        return identifier
    }

    /**
     * The device's identifier (AIN).
     */
    override val deviceModel: String?
        get() = identifier

    override fun getId(): Int {
        return id
    }

    override fun getName(): String {
        return name ?: ""
    }

    override fun setPosition(position: Int) {
        this.position = position
    }

    /**
     * Before creating References between the Smart Home Device and other Smart Home Models, the Smart Home Device should
     * have a valid id set. That's why this method should be used and will do the job of setting the corresponding
     * Smart Home Device for all embedded models.
     */
    open fun applyIdToComponents() {
        // Every component gets the same id, the String hash of identifier; for example "A-B" gives
        // 65*31*31 + 45*31 + 66 = 63926.
        val id = identifier.hashCode()

        // As defined here, isFavorite is true only when smartHomeHkr is non-null. The next-change
        // entry gets the raw identifier string, not the hash.
        if (this.isFavorite) {
            smartHomeHkr!!.id = id
            smartHomeHkr!!.nextChange?.id = identifier
        }

        if (hasTemperature()) {
            smartHomeTemperature!!.id = id
        }

        if (hasPowerMeter()) {
            smartHomePowerMeter!!.id = id
        }

        // isAvailable is true only when smartHomeSwitch is non-null, which guards the !! below.
        if (isAvailable) {
            smartHomeSwitch!!.id = id
        }

        if (hasEtsiUnitInfo()) {
            etsiUnitInfo!!.id = id
        }
    }

    // Reloads the stored columns of this device.
    override fun refresh() {
        load()
    }

    /**
     * Numeric device type code.
     */
    abstract val typeCode: Int

    /* online and undefined devices always get the same position for sorting */
    val effectivePosition: Int
        get() {
            val typeCode = typeCode
            // Example: typeCode 14 with position 3 sorts at 100, while typeCode 10 with position 3
            // sorts at 3.
            return if (typeCode == 14/*Online*/ || typeCode == 1337/*Undefined*/) {
                100
            } else {
                position
            }
        }

    public override val thermostatState: SHHKR?
        get() = smartHomeHkr

    /**
     * Empty string when macA is null.
     */
    public override val uid: String
        get() = macA ?: ""

    /**
     * Returns productName, not the manufacturer field.
     */
    override val deviceManufacturer: String?
        get() = productName

    /**
     * Reads and writes macA; SmartHomeDevice overrides the getter to read name instead.
     */
    override open var macAddress: String
        get() = macA ?: ""
        set(macA) {
            this.macA = macA
        }

    override val isSelectable: Boolean
        get() {
            // check if identifier is in "A-B" format
            if (identifier.contains("-")) {
                // Trailing empty pieces are dropped but leading ones stay. So "A-B" gives [A, B]
                // (true), "A-B-C" gives 3 parts (false), "A-" drops to [A] (false), and "-B" keeps
                // ["", B] (true).
                val split = identifier.split("-".toRegex())
                //only if the format is "A-B"
                val filtered = split.dropLastWhile { t -> t.isEmpty() }
                return filtered.size == 2
            }
            return false
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any SmartHomeBase subclass qualifies, so two different subclasses with equal fields
        // compare equal.
        if (other !is SmartHomeBase) return false
        if (id != other.id) return false
        if (present != other.present) return false
        if (functionBitmask != other.functionBitmask) return false
        if (updatedAt != other.updatedAt) return false
        if (notifyOnChange != other.notifyOnChange) return false
        if (visibleInTimeline != other.visibleInTimeline) return false
        if (position != other.position) return false
        if (identifier != other.identifier) return false
        if (firmware != other.firmware) return false
        if (manufacturer != other.manufacturer) return false
        if (productName != other.productName) return false
        if (roundPhotoPath != other.roundPhotoPath) return false
        if (rectPhotoPath != other.rectPhotoPath) return false
        if (macA != other.macA) return false
        if (name != other.name) return false
        // Components are compared with their own equals, and two nulls count as equal.
        if (smartHomeSwitch != other.smartHomeSwitch) return false
        if (smartHomePowerMeter != other.smartHomePowerMeter) return false
        if (smartHomeTemperature != other.smartHomeTemperature) return false
        if (smartHomeHkr != other.smartHomeHkr) return false
        if (etsiUnitInfo != other.etsiUnitInfo) return false
        return alert == other.alert
    }

    /**
     * Uses the same fields as equals, so equal objects hash alike; null fields add 0.
     */
    override fun hashCode(): Int {
        var result = identifier.hashCode()
        result = 31 * result + id
        result = 31 * result + present
        result = 31 * result + functionBitmask
        result = 31 * result + (firmware?.hashCode() ?: 0)
        result = 31 * result + (manufacturer?.hashCode() ?: 0)
        result = 31 * result + (productName?.hashCode() ?: 0)
        result = 31 * result + (roundPhotoPath?.hashCode() ?: 0)
        result = 31 * result + (rectPhotoPath?.hashCode() ?: 0)
        result = 31 * result + (macA?.hashCode() ?: 0)
        // Folds the 64-bit value into an int the way Long.hashCode does.
        result = 31 * result + (updatedAt xor (updatedAt ushr 32)).toInt()
        result = 31 * result + (if (notifyOnChange) 1 else 0)
        result = 31 * result + (if (visibleInTimeline) 1 else 0)
        result = 31 * result + position
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (smartHomeSwitch?.hashCode() ?: 0)
        result = 31 * result + (smartHomePowerMeter?.hashCode() ?: 0)
        result = 31 * result + (smartHomeTemperature?.hashCode() ?: 0)
        result = 31 * result + (smartHomeHkr?.hashCode() ?: 0)
        result = 31 * result + (etsiUnitInfo?.hashCode() ?: 0)
        result = 31 * result + (alert?.hashCode() ?: 0)
        return result
    }

    /**
     * True only when productName equals one fixed product string exactly; a null productName gives
     * false.
     */
    public override val isDeviceOnline: Boolean
        get() = "FRITZ!DECT 500" == productName

    public override val deviceState: SHSwitch?
        get() = smartHomeSwitch

    override fun setPresent(isPresent: Boolean) {
        this.present = if (isPresent) 1 else 0
    }

    /**
     * Leaves out present and the components; SmartHomeDevice.toString prints those before calling
     * this.
     */
    override fun toString(): String {
        return "SmartHomeBase{" +
                "identifier='" + identifier + '\'' +
                ", id=" + id +
                ", name=" + name +
                ", functionBitmask=" + functionBitmask +
                ", firmware='" + firmware + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", productName='" + productName + '\'' +
                ", roundPhotoPath='" + roundPhotoPath + '\'' +
                ", rectPhotoPath='" + rectPhotoPath + '\'' +
                ", macA='" + macA + '\'' +
                ", updatedAt=" + updatedAt +
                ", notifyOnChange=" + notifyOnChange +
                ", isVisibleInTimeline=" + visibleInTimeline +
                ", position=" + position +
                "} " + super.toString()
    }

    /**
     * Writes the fields kept here, in the order readBaseFromParcel reads them. Each component
     * travels with its class name, a missing one as null.
     */
    fun writeBaseToParcel(dest: Parcel, flags: Int) {
        dest.writeString(identifier)
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(present)
        dest.writeInt(functionBitmask)
        dest.writeString(firmware)
        dest.writeString(manufacturer)
        dest.writeString(productName)
        dest.writeString(roundPhotoPath)
        dest.writeString(rectPhotoPath)
        dest.writeString(macA)
        dest.writeLong(updatedAt)
        dest.writeInt(if (notifyOnChange) 1 else 0)
        dest.writeInt(if (visibleInTimeline) 1 else 0)
        dest.writeInt(position)
        dest.writeParcelable(smartHomeSwitch, flags)
        dest.writeParcelable(smartHomePowerMeter, flags)
        dest.writeParcelable(smartHomeTemperature, flags)
        dest.writeParcelable(smartHomeHkr, flags)
        dest.writeParcelable(etsiUnitInfo, flags)
        dest.writeParcelable(alert, flags)
    }

    /**
     * Reads back what writeBaseToParcel wrote, in the same order.
     */
    fun readBaseFromParcel(source: Parcel) {
        // The class loader is needed so readParcelable can resolve each component class from the
        // name written with it.
        val loader = SmartHomeBase::class.java.classLoader
        // A null string is stored as "" because identifier is non-null.
        identifier = source.readString() ?: ""
        id = source.readInt()
        name = source.readString()
        present = source.readInt()
        functionBitmask = source.readInt()
        firmware = source.readString()
        manufacturer = source.readString()
        productName = source.readString()
        roundPhotoPath = source.readString()
        rectPhotoPath = source.readString()
        macA = source.readString()
        updatedAt = source.readLong()
        // Any nonzero int reads as true.
        notifyOnChange = source.readInt() != 0
        visibleInTimeline = source.readInt() != 0
        position = source.readInt()
        smartHomeSwitch = source.readParcelable<SHSwitch>(loader)
        smartHomePowerMeter = source.readParcelable<SHPowerMeter>(loader)
        smartHomeTemperature = source.readParcelable<SHTemperature>(loader)
        smartHomeHkr = source.readParcelable<SHHKR>(loader)
        etsiUnitInfo = source.readParcelable<EtsiUnitInfo>(loader)
        alert = source.readParcelable<Alert>(loader)
    }

    public override val isFavorite: Boolean
        get() = smartHomeHkr != null

    public override val isAvailable: Boolean
        get() = smartHomeSwitch != null

    /**
     * Whether the app can switch it: it has a switch that is not locked.
     */
    fun isControllable(): Boolean = smartHomeSwitch?.lock == 0

    companion object

}
