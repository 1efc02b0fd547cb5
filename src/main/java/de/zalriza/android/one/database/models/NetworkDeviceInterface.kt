/*
 * Holds one network interface of a device as a DBFlow model that also implements the shared
 * home-network interface contract and Android's Parcelable. Most of the derived flags are true
 * only when linkType, the stored networkInterfaceType, is WLAN, and then they search
 * networkInterfaceName and wifiOperationMode for fixed substrings, ignoring case. isPrimary is
 * built from isBridged, isVirtual and isDhcp, and isUp is gated on isTrusted. writeToParcel and
 * CREATOR must keep the same field order, with the owning NetworkDevice written inline after a
 * presence marker. equals and hashCode cover the same eleven fields.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.structure.BaseModel
import app.network4.DistanceState
import app.network4.InterfaceType

/**
 * Every parameter has a default, so a bare constructor call gives an empty id, UNKNOWN type and
 * client position, null strings, false flags and no owning device.
 */
class NetworkDeviceInterface(
    private var networkInterfaceId: String = "",
    private var macAddressTelbeVia: String? = null,
    private var macAddressNetworkInterface: String? = null,
    private var networkInterfaceName: String? = null,
    private var networkInterfaceType: InterfaceType = InterfaceType.UNKNOWN,
    private var wifiOperationMode: String? = null,
    private var wifiSecurity: String? = null,
    private var wifiClientPosition: DistanceState = DistanceState.UNKNOWN,
    private var isLldpActive: Boolean = false,
    private var isLinkDetected: Boolean = false,
    private var networkDeviceField: NetworkDevice? = null,
) : BaseModel(), de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface, Parcelable {
    override val isTrusted: Boolean
        get() {
            if (linkType == InterfaceType.WLAN) {
                return (getWifiOperationMode()?.contains("GUEST", true)
                    ?: false) || (getNetworkInterfaceName()?.contains("GUEST", true) ?: false)
            }
            return false
        }

    override val isConnected: Boolean
        get() {
            return getWifiClientPosition() == DistanceState.TOO_FAR
        }

    override val macAddress: String
        get() {
            return wifiSecurity ?: ""
        }

    /**
     * isBridged, isVirtual and isDhcp can each be true only for WLAN, so the whole expression is
     * true exactly when linkType is WLAN.
     */
    override val isPrimary: Boolean
        get() {
            return isBridged || isVirtual || isDhcp || linkType == InterfaceType.WLAN
        }

    override val isWireless: Boolean
        get() {
            return linkType == InterfaceType.LAN
        }

    override val isDhcp: Boolean
        get() {
            if (linkType == InterfaceType.WLAN) {
                // A null name is read as empty and never matches; a WLAN interface named
                // "wlan0-6g" gives true, and the same name on LAN gives false.
                return (getNetworkInterfaceName() ?: "").contains("6G", true)
            }
            return false
        }

    override val interfaceName: String
        get() {
            return networkInterfaceId
        }

    override val isLocal: Boolean
        get() {
            return linkType == InterfaceType.PLC
        }

    override val isBridged: Boolean
        get() {
            // This is a substring match, so "UPLINK:1" also matches a name such as "UPLINK:10".
            return hasMatchingInterfaceName(listOf("2G", "UPLINK:1"))
        }

    override val isVirtual: Boolean
        get() {
            // A WLAN name "Radio 5G" gives true here and false in isBridged, while a name holding
            // both "2G" and "5G" makes both true.
            return hasMatchingInterfaceName(listOf("5G", "UPLINK:2"))
        }

    private fun hasMatchingInterfaceName(content: List<String>): Boolean {
        // Any non-WLAN type returns false without looking at the name; otherwise the result is
        // true when any entry of content appears in the name, ignoring case.
        return if (linkType == InterfaceType.WLAN) {
            content.any { (getNetworkInterfaceName() ?: "").contains(it, true) }
        } else {
            false
        }
    }

    // Number after the ":" of the interface name, -1 if there is none
    override val speed: Int
        get() {
            return try {
                // substringAfter splits at the first ":" and returns the empty fallback when there
                // is none, so "UPLINK:2" gives 2, while "WLAN" or a null name gives "" and lands
                // in the -1 branch, and "A:B:3" tries "B:3" and also yields -1.
                return (getNetworkInterfaceName() ?: "").substringAfter(":", "").toInt()
            } catch (e: NumberFormatException) {
                -1
            }
        }

    override val isUp: Boolean
        get() {
            // This can be true only when isTrusted already holds. Both fields are then searched for
            // "OWE", ignoring case.
            if (isTrusted) {
                return (getWifiOperationMode()?.contains("OWE", true)
                    ?: false) || (getNetworkInterfaceName()?.contains("OWE", true) ?: false)
            }

            return false
        }

    fun setNetworkDevice(networkDevice: NetworkDevice?) {
        this.networkDeviceField = networkDevice
    }

    fun setNetworkInterfaceId(networkInterfaceId: String) {
        this.networkInterfaceId = networkInterfaceId
    }

    fun getMacAddressNetworkInterface(): String? {
        return macAddressNetworkInterface
    }

    fun setMacAddressNetworkInterface(macAddressNetworkInterface: String?) {
        this.macAddressNetworkInterface = macAddressNetworkInterface
    }

    fun setNetworkInterfaceType(networkInterfaceType: InterfaceType) {
        this.networkInterfaceType = networkInterfaceType
    }

    fun setWifiOperationMode(wifiOperationMode: String?) {
        this.wifiOperationMode = wifiOperationMode
    }

    fun setWifiSecurity(wifiSecurity: String?) {
        this.wifiSecurity = wifiSecurity
    }

    fun setWifiClientPosition(wifiClientPosition: DistanceState) {
        this.wifiClientPosition = wifiClientPosition
    }

    fun setLldpActive(lldpActive: Boolean) {
        this.isLldpActive = lldpActive
    }

    fun setLinkDetected(linkDetected: Boolean) {
        this.isLinkDetected = linkDetected
    }

    fun getNetworkInterfaceName(): String? {
        return this.networkInterfaceName
    }

    fun setNetworkInterfaceName(networkInterfaceName: String?) {
        this.networkInterfaceName = networkInterfaceName
    }

    fun getWifiOperationMode(): String? {
        return this.wifiOperationMode
    }

    fun getWifiClientPosition(): DistanceState {
        return this.wifiClientPosition
    }

    fun isLldpActive(): Boolean {
        return this.isLldpActive
    }

    fun isLinkDetected(): Boolean {
        return this.isLinkDetected
    }

    fun getNetworkDevice(): NetworkDevice? {
        return networkDeviceField
    }

    fun getMacAddressTelbeVia(): String? {
        return macAddressTelbeVia
    }

    /**
     * Sets the [macAddressTelbeVia].
     */
    fun setMacAddressTelbeVia(value: String?) {
        this.macAddressTelbeVia = value
    }

    override val linkType: InterfaceType
        get() {
            // The WLAN, LAN and PLC checks above all read this getter, so setNetworkInterfaceType
            // changes every derived flag at once.
            return networkInterfaceType
        }

    override fun setOwner(owner: de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice) {
        // The safe cast turns any owner that is not this module's NetworkDevice into null, which
        // clears a previously set owner instead of failing.
        setNetworkDevice(owner as? NetworkDevice)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Strings and enum names come first, then the two flags as 1 or 0 ints, then a presence
        // marker; createFromParcel reads in exactly this order, so any field added or moved must
        // change in both places.
        dest.apply {
            writeString(networkInterfaceId)
            writeString(macAddressTelbeVia)
            writeString(macAddressNetworkInterface)
            writeString(networkInterfaceName)
            writeString(networkInterfaceType.name)
            writeString(wifiOperationMode)
            writeString(wifiSecurity)
            writeString(wifiClientPosition.name)
            writeInt(if (isLldpActive) 1 else 0)
            writeInt(if (isLinkDetected) 1 else 0)
            if (networkDeviceField == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The owning device is written inline into the same parcel, so its data sits
                // between this interface's marker and whatever the caller writes next.
                networkDeviceField?.writeToParcel(this, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<NetworkDeviceInterface> {
        override fun createFromParcel(parcel: Parcel): NetworkDeviceInterface {
            return with(parcel) {
                // Named arguments are evaluated in the order written, which keeps these sequential
                // reads aligned with writeToParcel; the !! reads rely on the id and both enum
                // names having been written, and valueOf throws IllegalArgumentException for a
                // name the enum no longer has.
                NetworkDeviceInterface(
                    networkInterfaceId = readString()!!,
                    macAddressTelbeVia = readString(),
                    macAddressNetworkInterface = readString(),
                    networkInterfaceName = readString(),
                    networkInterfaceType = InterfaceType.valueOf(readString()!!),
                    wifiOperationMode = readString(),
                    wifiSecurity = readString(),
                    wifiClientPosition = DistanceState.valueOf(readString()!!),
                    isLldpActive = readInt() != 0,
                    isLinkDetected = readInt() != 0,
                    networkDeviceField = if (readInt() == 0) null else NetworkDevice.CREATOR.createFromParcel(
                        parcel
                    ),
                )
            }
        }

        override fun newArray(size: Int): Array<NetworkDeviceInterface?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        // Only the eight string and enum fields are printed; the two flags and the owning device
        // are left out.
        return "\n NetworkDeviceInterfaceModel networkInterfaceId $networkInterfaceId macAddressTelbeVia $macAddressTelbeVia macAddressNetworkInterface $macAddressNetworkInterface networkInterfaceName $networkInterfaceName networkInterfaceType $networkInterfaceType wifiOperationMode $wifiOperationMode wifiSecurity $wifiSecurity wifiClientPosition $wifiClientPosition"
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and null fields add 0; all fields are mutable, so changing
        // one after the object is put in a hash-based set or map leaves it under its old hash.
        var result = networkInterfaceId.hashCode()
        result = 31 * result + (macAddressTelbeVia?.hashCode() ?: 0)
        result = 31 * result + (macAddressNetworkInterface?.hashCode() ?: 0)
        result = 31 * result + (networkInterfaceName?.hashCode() ?: 0)
        result = 31 * result + networkInterfaceType.hashCode()
        result = 31 * result + (wifiOperationMode?.hashCode() ?: 0)
        result = 31 * result + (wifiSecurity?.hashCode() ?: 0)
        result = 31 * result + wifiClientPosition.hashCode()
        result = 31 * result + isLldpActive.hashCode()
        result = 31 * result + isLinkDetected.hashCode()
        result = 31 * result + (networkDeviceField?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        // The same eleven fields that hashCode combines are compared here, with the owning device
        // compared by its own equals.
        if (this === other) return true
        if (other !is NetworkDeviceInterface) return false

        if (networkInterfaceId != other.networkInterfaceId) return false
        if (macAddressTelbeVia != other.macAddressTelbeVia) return false
        if (macAddressNetworkInterface != other.macAddressNetworkInterface) return false
        if (networkInterfaceName != other.networkInterfaceName) return false
        if (networkInterfaceType != other.networkInterfaceType) return false
        if (wifiOperationMode != other.wifiOperationMode) return false
        if (wifiSecurity != other.wifiSecurity) return false
        if (wifiClientPosition != other.wifiClientPosition) return false
        if (isLldpActive != other.isLldpActive) return false
        if (isLinkDetected != other.isLinkDetected) return false
        if (networkDeviceField != other.networkDeviceField) return false

        return true
    }
}
