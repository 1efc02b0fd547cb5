package de.zalriza.android.one.commondata.models.homenetwork

import android.os.Parcelable
import app.network4.MeshRole2
import app.network4.NetworkNode

/**
 * This Interface describes a network node device.
 */

interface NetworkDevice : NetworkNode, Parcelable {

    /**
     * Shared constants, reachable as NetworkDevice.powerlineModels as well as through
     * KnownDeviceLists.
     */
    companion object KnownDeviceLists {
        /**
         * List.contains compares with equals, so a model name only matches an entry spelled
         * exactly the same, including case and the trailing E.
         */
        val powerlineModels = listOf(
            "FRITZ!Powerline 500E",
            "FRITZ!Powerline 510E",
            "FRITZ!Powerline 520E",
            "FRITZ!Powerline 530E",
            "FRITZ!Powerline 1000E",
            "FRITZ!Powerline 1220E",
            "FRITZ!Powerline 1220",
            "FRITZ!Powerline 1210",
            "FRITZ!Powerline 610"
        )
        /**
         * Entries are lower-case. An exact List.contains lookup misses a mixed-case host name
         * unless it is lower-cased first.
         */
        val routerHostNames = listOf(
            "fritz.box",
            "fritz.repeater",
            "fritz.powerline",
            "fritz.smartgateway",
        )
    }

    /**
     * The simplified access state
     */
    enum class AccessState {
        /**
         * Only DENIED is documented as meaning no internet access. ERROR and UNKNOWN are separate
         * states and are not the same as DENIED.
         */
        GRANTED,
        DENIED,
        ERROR,
        UNKNOWN,
    }

    /**
     * Returns the unique identifier of this device
     * @return a device uid
     */
    val uid: String

    /**
     * Returns the current online state of this device
     * @return `true` if it is online, `false` if not
     */
    val isActive2: Boolean

    /**
     * Returns the current online status of the device
     * @return `true` if online
     */
    val isOnlineNow: Boolean

    /**
     * Returns the hostname of this device in most cases a DNS entry or the hostname provided by DHCP
     * @return the hostname
     */
    var hostName: String

    /**
     * Write-only here, since no manufacturer getter is declared. vendorName is a separate
     * read-only value.
     */
    fun setManufacturer(manufacturer: String)

    /**
     * Returns the name of this device in most cases the hostname or the configured friendly name
     * @return the name
     */
    val name: String

    /**
     * Returns the model name
     */
    val modelName: String

    /**
     * Returns the ip v4 address
     * @return the ipv4 address
     */
    var ipv4Address: String

    /**
     * Returns the ipv6 address
     * @return the ipv6 address
     */
    val ipv6Address: String

    /**
     * Returns the primary interface (either a wifi or an ethernet interface)
     */
    val isPrimary:Boolean

    /**
     * Returns the access state of the device.
     * @return is [AccessState.DENIED] if the device is not granted to access the internet
     */
    val accessState:AccessState

    /**
     * The role the device takes in the mesh
     */
    var connectionType: MeshRole2

    /**
     * The interfaces of the device
     * @return the uids of the interfaces
     */
    val interfaces: List<NetworkDeviceInterface>

    /**
     * Returns a list of interfaces which are actively connected to the router.
     * @return a list of all interfaces which are connected to the router.
     */
    val activeInterfaces:List<NetworkDeviceInterface>

    /**
     * The links to we know what the current connection state is
     * @see upstreamLinks to reflect the connection to the parent
     */
    val links: List<NetworkLink>

    /**
     * The upstream links need to be filled from the view
     */
    val upstreamLinks: List<NetworkLink>

    /**
     * List of child devices connected to the device (upstream direction)
     * @return a list of child [NetworkDevice]s
     */
    val childDevices: List<NetworkDevice>

    /**
     * List of parent devices of this device (downstream direction)
     * @return a list of parent [NetworkDevice]s
     */
    val parentDevices: List<NetworkDevice>

    /**
     * All know aliases for this device
     */
    val aliases: List<String>

    /**
     * Returns the type of the device which is a human readable string describing which kind of
     * device this is. This interface does not parse the string but it is used for UI.
     * @return the device type
     */
    val deviceType: String

    /**
     * Returns the vendor name of the device or an empty string if not known
     * @return the vendor name or empty
     */
    val vendorName: String

    /**
     * Returns the signal strength of a device
     * @return a value between 0 and 100 or -1 if unknown
     */
    val signalStrength: Int

    /**
     * Returns if the device is blocked or not.
     * @return `true` if the device is blocked by the parental control
     */
    val isBlocked: Boolean

    /**
     * Returns if the device is guest device or not.
     * @return `true`if it is a guest device
     */
    val isGuest: Boolean

    /**
     * Returns if the device has prioritized access or not
     * @return `true` if the device has prioritized access to bandwidth, otherwise `false` or
     * `null` if this is not supported.
     */
    val isPrioritized: Boolean?

    /**
     * Returns if this device is a mesh master or not.
     * @return `true` if this is a mesh master
     */
    val isMeshMaster: Boolean

    /**
     * Returns if this device is using parental control and managed by it
     * @return `true` if the device is behind parental control oder `null` if this is not supported.
     */
    val isParentalControlled: Boolean?

    /**
     * Returns if the device tracking is allowed or blocked for this device. Only applicable if [.isParentalControlled] returns true.
     * @return `true` if the device is blocked by parental control
     */
    var isInternetBlocked: Boolean?

    /**
     * Returns if wake on lan is enabled or not.
     * @return `true` if wake on lan is enabled `null` if unknown
     */
    val isWakeOnLan: Boolean?

    /**
     * If the device is virtual or not. A virtual device is a device which can be configured in the
     * settings of the router but has no representation yet in the network.
     * Will only be returned if a list of devices has been requested.
     * @return `true` if it is a virtual device
     */
    val isVirtual: Boolean

    /**
     * Returns if this device is a repeater or not.
     * @return `true` if the device is a repeater
     */
    val isRepeater: Boolean

    /**
     * A separate flag from isMeshMaster and isRepeater; none of the three is derived from another
     * here.
     */
    val isMeshDevice: Boolean

    /**
     * Replaces the serial number of this device with the provided one.
     * @param serialNumber the new serial number
     */
    var serialNumber: String

    /**
     * Nullable like the other optional flags, so null means not known or not supported and must
     * not be read as false.
     */
    val isFirewallEnabled: Boolean?
}
