/*
 * Models a link between a parent and a child network device as a DBFlow model that also implements
 * the shared home-network link contract and Parcelable. It stores the two devices, the two
 * NetworkDeviceInterface ends, the link type and connection state, and four nullable data rates.
 * getDownstreamRate picks one transmit rate by link type and feeds label, cost and isUp. The
 * contract's source, target, setSourceDevice and setTargetDevice map onto the parent and child
 * fields, while the plain getters and setters reach those fields directly. writeToParcel and
 * CREATOR share one field order with presence markers, and equals and hashCode cover all thirteen
 * fields.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.structure.BaseModel
import app.network4.ConnectionState2
import app.network4.InterfaceType
import de.zalriza.android.branolia.core.domain.utils.DoubleFormatter

/**
 * The rates default to null, which getDownstreamRate reads as 0, and the four related objects
 * default to null, so source throws until a parent interface is set and target throws until a
 * child interface is set.
 */
class NetworkLink(
    private var networkLinkId: String = "",
    private var macAddressTelbeVia: String? = null,
    private var networkLinkType: InterfaceType = InterfaceType.UNKNOWN,
    private var networkLinkConnectionState: ConnectionState2 = ConnectionState2.UNKNOWN,
    private var maxDataRateReceiver: Int? = null,
    private var maxDataRateTransmitter: Int? = null,
    private var currentDataRateReceiver: Int? = null,
    private var currentDataRateTransmitter: Int? = null,
    private var isLearnedViaLldp: Boolean = false,
    private var parentDeviceField: NetworkDevice? = null,
    private var childDeviceField: NetworkDevice? = null,
    private var parentNetworkDeviceInterfaceField: NetworkDeviceInterface? = null,
    private var childNetworkDeviceInterfaceField: NetworkDeviceInterface? = null,
) : BaseModel(), de.zalriza.android.one.commondata.models.homenetwork.NetworkLink, Parcelable {

    fun getMaxDataRateReceiverValue(): Int? {
        return maxDataRateReceiver
    }

    fun getMaxDataRateTransmitter(): Int? {
        return maxDataRateTransmitter
    }

    fun getCurrentDataRateReceiver(): Int? {
        return currentDataRateReceiver
    }

    fun getCurrentDataRateTransmitter(): Int? {
        return currentDataRateTransmitter
    }

    fun isLearnedViaLldp(): Boolean {
        return this.isLearnedViaLldp
    }

    /**
     * This reads the same field the source getter returns, but without the !!, so it yields null
     * when the field is unset.
     */
    fun getParentNetworkInterface(): NetworkDeviceInterface? {
        return parentNetworkDeviceInterfaceField
    }

    /**
     * source reads the parent interface and target the child one, while their setters write the
     * other side: setSource the child interface, setTarget the parent interface.
     */
    override var source: de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface
        get() = parentNetworkDeviceInterfaceField!!
        set(value) {
            // Because of this cross-wiring, assigning source and then reading target returns the
            // assigned interface; an interface that is not this module's NetworkDeviceInterface is
            // stored as null instead.
            this.childNetworkDeviceInterfaceField = value as? NetworkDeviceInterface
        }

    override var target: de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface
        get() = childNetworkDeviceInterfaceField!!
        set(value) {
            this.parentNetworkDeviceInterfaceField = value as? NetworkDeviceInterface
        }

    override val label: String
        get() {
            // Converting to Double before dividing keeps the fraction: a rate of 2,500,000 passes
            // 2.5 to format2, where integer division would give 2.
            return DoubleFormatter.format2(getDownstreamRate().toDouble() / 1_000_000)
        }

    override val cost: Int
        get() {
            // Integer division truncates, so 1,234,567 gives 1234, and any rate under 1000,
            // including a missing one, gives 0.
            return getDownstreamRate() / 1000
        }

    override val description: String
        get() {
            return this.networkLinkId
        }

    override fun setTargetDevice(targetDevice: de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice) {
        // The target device goes to the parent field and the source device to the child field,
        // matching the setters of target and source; a device that is not this module's
        // NetworkDevice clears the field through the safe cast.
        this.parentDeviceField = targetDevice as? NetworkDevice
    }

    override fun setSourceDevice(sourceDevice: de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice) {
        this.childDeviceField = sourceDevice as? NetworkDevice
    }

    override val isUp: Boolean
        get() {
            // The threshold is inclusive: 1,000,000 counts as up and 999,999 does not, and a
            // missing transmit rate reads as 0, so the link is down.
            return getDownstreamRate() >= 1_000_000
        }

    override val linkType: InterfaceType
        get() {
            return networkLinkType
        }

    fun getNetworkLinkConnectionState(): ConnectionState2 {
        return networkLinkConnectionState
    }

    fun getParentDevice(): NetworkDevice? {
        return parentDeviceField
    }

    fun getChildInterface(): NetworkDeviceInterface? {
        return childNetworkDeviceInterfaceField
    }

    fun getChildDevice(): NetworkDevice? {
        return childDeviceField
    }

    // LAN links use the maximum transmit rate, all others the current one
    fun getDownstreamRate(): Int {
        // Missing rates become 0 instead of null, and the receiver rates are never used; a LAN
        // link with a max of 1000 and a current rate of 500 gives 1000, and the same values on
        // WLAN give 500.
        return if (linkType == InterfaceType.LAN) {
            getMaxDataRateTransmitter() ?: 0
        } else {
            getCurrentDataRateTransmitter() ?: 0
        }
    }

    fun setNetworkLinkId(networkLinkId: String) {
        this.networkLinkId = networkLinkId
    }

    fun getMacAddressTelbeVia(): String? {
        return this.macAddressTelbeVia
    }

    fun setMacAddressTelbeVia(macAddressTelbeVia: String?) {
        this.macAddressTelbeVia = macAddressTelbeVia
    }

    fun setNetworkLinkType(networkLinkType: InterfaceType) {
        this.networkLinkType = networkLinkType
    }

    fun setNetworkLinkConnectionState(networkLinkConnectionState: ConnectionState2) {
        this.networkLinkConnectionState = networkLinkConnectionState
    }

    fun setMaxDataRateReceiver(maxDataRateReceiver: Int?) {
        this.maxDataRateReceiver = maxDataRateReceiver
    }

    fun setMaxDataRateTransmitter(maxDataRateTransmitter: Int?) {
        this.maxDataRateTransmitter = maxDataRateTransmitter
    }

    fun setCurrentDataRateReceiver(currentDataRateReceiver: Int?) {
        this.currentDataRateReceiver = currentDataRateReceiver
    }

    fun setCurrentDataRateTransmitter(currentDataRateTransmitter: Int?) {
        this.currentDataRateTransmitter = currentDataRateTransmitter
    }

    fun setLearnedViaLldp(learnedViaLldp: Boolean) {
        this.isLearnedViaLldp = learnedViaLldp
    }

    fun setParentDevice(parentDevice: NetworkDevice?) {
        this.parentDeviceField = parentDevice
    }

    fun setChildDevice(childDevice: NetworkDevice?) {
        this.childDeviceField = childDevice
    }

    fun setParentInterface(parentNetworkDeviceInterface: NetworkDeviceInterface?) {
        this.parentNetworkDeviceInterfaceField = parentNetworkDeviceInterface
    }

    fun setChildInterface(childNetworkDeviceInterface: NetworkDeviceInterface?) {
        this.childNetworkDeviceInterfaceField = childNetworkDeviceInterface
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each nullable Int is written as a 1 or 0 marker, followed by its value only when
        // present, and each nested object as a marker followed by its own writeToParcel output;
        // CREATOR reads them back in this same order.
        dest.apply {
            writeString(networkLinkId)
            writeString(macAddressTelbeVia)
            writeString(networkLinkType.name)
            writeString(networkLinkConnectionState.name)
            if (maxDataRateReceiver == null)
                writeInt(0)
            else {
                writeInt(1)
                // The property is a mutable var, so Kotlin cannot smart-cast it after the null
                // check, and the ?: 0 is needed to pass a plain Int.
                writeInt(maxDataRateReceiver ?: 0)
            }
            if (maxDataRateTransmitter == null)
                writeInt(0)
            else {
                writeInt(1)
                writeInt(maxDataRateTransmitter ?: 0)
            }
            if (currentDataRateReceiver == null)
                writeInt(0)
            else {
                writeInt(1)
                writeInt(currentDataRateReceiver ?: 0)
            }
            if (currentDataRateTransmitter == null)
                writeInt(0)
            else {
                writeInt(1)
                writeInt(currentDataRateTransmitter ?: 0)
            }
            writeInt(if (isLearnedViaLldp) 1 else 0)
            if (parentDeviceField == null) {
                writeInt(0)
            } else {
                writeInt(1)
                parentDeviceField?.writeToParcel(this, flags)
            }
            if (childDeviceField == null) {
                writeInt(0)
            } else {
                writeInt(1)
                childDeviceField?.writeToParcel(this, flags)
            }
            if (parentNetworkDeviceInterfaceField == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // NetworkDeviceInterface.writeToParcel also writes its own owning device, so a
                // device reachable both as a link device and as an interface owner is written into
                // the parcel more than once.
                parentNetworkDeviceInterfaceField?.writeToParcel(this, flags)
            }
            if (childNetworkDeviceInterfaceField == null) {
                writeInt(0)
            } else {
                writeInt(1)
                childNetworkDeviceInterfaceField?.writeToParcel(this, flags)
            }
        }
    }

    override fun toString(): String {
        // The string embeds the toString of each nested device and interface, and an interface's
        // text begins with a line break.
        return "\n NetworkLink networkLinkId $networkLinkId macAddressTelbeVia $macAddressTelbeVia networkLinkType $networkLinkType networkLinkConnectionState $networkLinkConnectionState maxDataRateReceiver $maxDataRateReceiver maxDataRateTransmitter $maxDataRateTransmitter currentDataRateReceiver $currentDataRateReceiver currentDataRateTransmitter $currentDataRateTransmitter parentDeviceField $parentDeviceField childDeviceField $childDeviceField parentNetworkDeviceInterfaceField $parentNetworkDeviceInterfaceField childNetworkDeviceInterfaceField $childNetworkDeviceInterfaceField"
    }

    override fun hashCode(): Int {
        // All thirteen fields are combined with the 31 multiplier and 0 for nulls, so hashing a
        // link also hashes both devices and both interfaces; changing any of them after the link
        // is put in a hash-based collection leaves it under a stale hash.
        var result = networkLinkId.hashCode()
        result = 31 * result + (macAddressTelbeVia?.hashCode() ?: 0)
        result = 31 * result + networkLinkType.hashCode()
        result = 31 * result + networkLinkConnectionState.hashCode()
        result = 31 * result + (maxDataRateReceiver?.hashCode() ?: 0)
        result = 31 * result + (maxDataRateTransmitter?.hashCode() ?: 0)
        result = 31 * result + (currentDataRateReceiver?.hashCode() ?: 0)
        result = 31 * result + (currentDataRateTransmitter?.hashCode() ?: 0)
        result = 31 * result + (isLearnedViaLldp.hashCode())
        result = 31 * result + (parentDeviceField?.hashCode() ?: 0)
        result = 31 * result + (childDeviceField?.hashCode() ?: 0)
        result = 31 * result + (parentNetworkDeviceInterfaceField?.hashCode() ?: 0)
        result = 31 * result + (childNetworkDeviceInterfaceField?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        // The same fields as hashCode are checked here, with nested devices and interfaces
        // compared by their own equals.
        if (this === other) return true
        if (other !is NetworkLink) return false

        if (networkLinkId != other.networkLinkId) return false
        if (macAddressTelbeVia != other.macAddressTelbeVia) return false
        if (networkLinkType != other.networkLinkType) return false
        if (networkLinkConnectionState != other.networkLinkConnectionState) return false
        if (maxDataRateReceiver != other.maxDataRateReceiver) return false
        if (maxDataRateTransmitter != other.maxDataRateTransmitter) return false
        if (currentDataRateReceiver != other.currentDataRateReceiver) return false
        if (currentDataRateTransmitter != other.currentDataRateTransmitter) return false
        if (isLearnedViaLldp != other.isLearnedViaLldp) return false
        if (parentDeviceField != other.parentDeviceField) return false
        if (childDeviceField != other.childDeviceField) return false
        if (parentNetworkDeviceInterfaceField != other.parentNetworkDeviceInterfaceField) return false
        if (childNetworkDeviceInterfaceField != other.childNetworkDeviceInterfaceField) return false

        return true
    }

    companion object CREATOR : Parcelable.Creator<NetworkLink> {
        override fun createFromParcel(parcel: Parcel): NetworkLink {
            return with(parcel) {
                // Named arguments run in the written order, so each if reads its marker before the
                // value it guards; reordering these lines or the writes shifts every later read.
                // The !! and valueOf calls expect the id and both enum names to be present and
                // still valid.
                NetworkLink(
                    networkLinkId = readString()!!,
                    macAddressTelbeVia = readString(),
                    networkLinkType = InterfaceType.valueOf(readString()!!),
                    networkLinkConnectionState = ConnectionState2.valueOf(readString()!!),
                    maxDataRateReceiver = if (readInt() == 0) null else readInt(),
                    maxDataRateTransmitter = if (readInt() == 0) null else readInt(),
                    currentDataRateReceiver = if (readInt() == 0) null else readInt(),
                    currentDataRateTransmitter = if (readInt() == 0) null else readInt(),
                    isLearnedViaLldp = readInt() != 0,
                    parentDeviceField = if (readInt() == 0) null else NetworkDevice.CREATOR.createFromParcel(
                        parcel
                    ),
                    childDeviceField = if (readInt() == 0) null else NetworkDevice.CREATOR.createFromParcel(
                        parcel
                    ),
                    parentNetworkDeviceInterfaceField = if (readInt() == 0) null else NetworkDeviceInterface.CREATOR.createFromParcel(
                        parcel
                    ),
                    childNetworkDeviceInterfaceField = if (readInt() == 0) null else NetworkDeviceInterface.CREATOR.createFromParcel(
                        parcel
                    ),
                )
            }
        }

        override fun newArray(size: Int): Array<NetworkLink?> {
            // The new array starts filled with nulls.
            return arrayOfNulls(size)
        }
    }
}
