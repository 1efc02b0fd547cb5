package de.zalriza.android.one.commondata.models.homenetwork

import android.os.Parcelable
import app.network4.InterfaceType

/**
 * Parcelable view of one interface of a NetworkDevice. isPrimary here marks the owner's primary
 * interface, while NetworkDevice.isPrimary belongs to the device.
 */
interface NetworkDeviceInterface : Parcelable {
    /**
     * Returns the name of the interface
     * @return the name of the interface
     */
    val interfaceName: String

    /**
     * Returns the mac address of the interface
     * @return the mac address
     */
    val macAddress: String

    /**
     * Returns if this interface is part of a bridge
     * @return `true` if the interface is part of a bridge
     */
    val isBridged: Boolean

    /**
     * Returns if this interface is configured to a dhcp address (`true`) or a fixed address (`false`)
     * @return `true` if dhcp is enabled
     */
    val isDhcp: Boolean

    /**
     * The link type of the interface. It contains the information of the quality of this interface
     * @return the link type
     */
    val linkType: InterfaceType

    /**
     * Returns if this interface is up
     * @return return `true` if it is up
     */
    val isUp: Boolean

    /**
     * Returns if the interface is connected or not
     * @return `true` if it is connected
     */
    val isConnected: Boolean

    /**
     * Returns the speed of the interface. This depends on the link type.
     * @return the speed of the interface
     */
    val speed: Int

    /**
     * States if the interface is a local interface.
     * Which means it belongs to the router itself.
     * @return `true` if it is a local interface
     */
    val isLocal: Boolean

    /**
     * States if the interface is a wireless interface.
     * @return `true` if it is a wireless interface
     */
    val isWireless: Boolean

    /**
     * States if this interface is the primary interface of the owner device of this interface.
     * @return `true` if it is the primary networkDevice interface
     */
    val isPrimary: Boolean

    /**
    * States if this is a virtual interface
    */
    val isVirtual: Boolean

    /**
     * States if this interface is a trusted interface (Relevant for guest WiFi)
     */
    val isTrusted: Boolean

    /**
     * Write-only back link to the owning NetworkDevice. The owner is assigned through this setter
     * and cannot be read through this interface.
     */
    fun setOwner(owner: NetworkDevice)
}
