/*
 * Holds one network host as a DBFlow row model that also implements the shared home-network device
 * interface and Android's Parcelable. Column fields are read and written through explicit getters
 * and setters. Interfaces and parent and child links come from oneToMany queries keyed on
 * networkDeviceId, so the id must be set before those relations are first read. Many interface
 * properties are served from columns whose names differ from the property, so the interface view
 * and the column accessors share the same backing fields. Derived flags such as isMeshDevice,
 * isRepeater and isVirtual are computed on every read. writeToParcel and Creator move only the
 * column fields, in one fixed order.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.oneToMany
import com.raizlabs.android.dbflow.kotlinextensions.select
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.structure.BaseModel
import app.util.mac.normalizeMacAddress
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice.AccessState
import app.network4.MeshRole2
import app.network4.TaskResult
import mac.vendor.TelbeViaDetector
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice as HomeNetworkDevice

/**
 * Database representation of a Network device
 *
 * @property networkDeviceId database id
 * @property macAddressTelbeVia the mac address of the communicating Fritz!Box
 * @property macAddressNetworkDevice the mac address of this device
 * @property macAddressList the mac address list used by this device
 * @property hostName the host name of this device
 * @property friendlyName the friendly name of this device
 * @property isActive is device online
 * @property isGuest is guest device
 * @property isVpnConnection is vpn device
 * @property firmwareVersion currently installed firmware version
 * @property serviceUrl the service url
 * @property isRealtimePriorityEnabled is realtime priority setting enabled
 * @property isHostFilterEditingHidden is host filter editing hidden
 */
data class NetworkDevice(
    private var networkDeviceId: Int = 0,
    private var macAddressTelbeVia: String? = null,
    private var macAddressNetworkDevice: String? = null,
    private var macAddressList: List<String>? = ArrayList(),
    private var modelNameField: String? = null,
    private var deviceClass: String? = null,
    private var deviceClassUser: String? = null,
    private var hostNameField: String? = null,
    private var friendlyName: String? = null,
    private var isFriendlyNameWriteable: Boolean = false,
    private var isActive: Boolean = false,
    private var isGuestField: Boolean = false,
    private var isVpnConnection: Boolean = false,
    private var isRequestClient: Boolean? = null,
    private var deviceManufacturer: String? = null,
    private var isUpdateAvailable: Boolean = false,
    private var updateState: TaskResult? = null,
    private var updateInfoUrl: String? = null,
    private var firmwareVersion: String? = null,
    private var interfaceType: String? = null,
    private var ipAddress: String? = null,
    private var serviceUrl: String? = null,
    private var speed: Int? = null,
    private var ethernetPort: Int? = null,
    private var wanProfileAccessState: AccessState = AccessState.UNKNOWN,
    private var isWanAccessDeviceLockEnabled: Boolean? = null,
    private var isRealtimePriorityEnabled: Boolean? = null,
    private var isAddTicketAvailable: Boolean = false,
    private var isHostFilterEditingHidden: Boolean = false,
    @JvmField var isMeshedField: Boolean? = null,
    private var isMeshable: Boolean? = null,
    private var meshRole: MeshRole2 = MeshRole2.UNKNOWN
) : BaseModel(), HomeNetworkDevice {

    /**
     * Network interfaces of this device
     *
     * The default is `null` and will be initialized on read access.
     */
    private var networkDeviceInterfaces: List<NetworkDeviceInterface>? by oneToMany {
        (select from NetworkDeviceInterface::class where (NetworkDeviceInterface_Table
            .networkDeviceIdColumn.eq(networkDeviceId)))
    }

    /**
     * Parent [NetworkLink] references
     *
     * The default is `null` and will be initialized on read access.
     */
    private var parentLinks: List<NetworkLink>? by oneToMany {
        (select from NetworkLink::class where (NetworkLink_Table
            .childDeviceId.eq(networkDeviceId)))
    }

    /**
     * Child [NetworkLink] references
     *
     * The default is `null` and will be initialized on read access.
     */
    private var childLinks: List<NetworkLink>? by oneToMany {
        (select from NetworkLink::class
                where (NetworkLink_Table.parentDeviceId.eq(networkDeviceId)))
    }

    // Tries three tests in order and stops at the first that holds; the first and third read
    // interfaces and links, so a read can run database queries for relations not yet loaded.
    override val isMeshDevice: Boolean
        get() {
            if (hasMultipleDistinctInterfaces()) return true
            if (isUnnamedSwitch()) return true
            if (isBridgeCandidate()) return true
            return false
        }

    // Counts interfaces by distinct name after dropping null and empty names. Example: names eth0,
    // eth0, wlan0 and one empty name give 2 distinct names.
    private fun hasMultipleDistinctInterfaces(): Boolean {
        val distinctNames = interfaces
            .filter { it.getNetworkInterfaceName()?.isNotEmpty() == true }
            .distinctBy { it.getNetworkInterfaceName() }
            .size
        // Two distinct names are not enough on their own, because a device for which isRepeater is
        // true always gives false here.
        return distinctNames >= 2 && !isRepeater
    }

    // getMacAddress returns modelNameField, so this compares the model column to the literal and
    // also needs the manufacturer to be null or empty; a model of Switch with any manufacturer set
    // gives false.
    private fun isUnnamedSwitch(): Boolean {
        return getMacAddress() == "Switch" && getDeviceManufacturer().isNullOrEmpty()
    }

    // needs at least one LLDP interface without a name and two LLDP links in total
    private fun isBridgeCandidate(): Boolean {
        // Only interfaces with LLDP active and a name that is empty but not null are counted,
        // since a null name makes the safe call yield null, which is not equal to true.
        val telbeViaLldpLinksCount = interfaces
            .filter { it.isLldpActive() }
            .count { it.getNetworkInterfaceName()?.isEmpty() == true }
        // Sums the LLDP-learned links from both upstreamLinks and links. One unnamed LLDP
        // interface plus one LLDP link on each side is enough to give true.
        val lldpLinkCount = upstreamLinks.count { it.isLearnedViaLldp() } +
                links.count { it.isLearnedViaLldp() }
        // Example: one unnamed LLDP interface, two LLDP links in links and none in upstreamLinks
        // give counts of 1 and 2, so the result is true when the device is not a repeater.
        return !isRepeater && telbeViaLldpLinksCount >= 1 && lldpLinkCount >= 2
    }

    fun getUpdateInfoUrl(): String? {
        return updateInfoUrl
    }

    /**
     * The child links
     */
    override val upstreamLinks: List<NetworkLink>
        get() = childLinks ?: emptyList()

    /**
     * The database id
     */
    override val signalStrength: Int
        get() = networkDeviceId

    // The oneToMany queries compare against networkDeviceId when they run, so set the id before
    // the first read of interfaces, links or upstreamLinks.
    fun setNetworkDeviceId(networkDeviceId: Int) {
        this.networkDeviceId = networkDeviceId
    }

    fun isUpdateAvailable(): Boolean {
        return isUpdateAvailable
    }

    override val isVirtual: Boolean
        get() {
            // A null device MAC gives false before any normalization takes place; otherwise the
            // result is true only when both sides normalize to the same string.
            val deviceMac = macAddressNetworkDevice ?: return false
            // Compares the normalized device MAC with the normalized macAddressTelbeVia, so only
            // the normalized forms have to match.
            return deviceMac.normalizeMacAddress() == macAddressTelbeVia?.normalizeMacAddress()
        }

    // Returns isVpnConnection, the field setVpnConnection writes; isGuestField is read by
    // isOnlineNow instead.
    override val isGuest: Boolean
        get() = isVpnConnection

    fun setVpnConnection(isVpnConnection: Boolean) {
        this.isVpnConnection = isVpnConnection
    }

    override val isOnlineNow: Boolean
        // Backed by the guest flag. setGuest is the matching setter.
        get() = isGuestField

    fun setGuest(isGuest: Boolean) {
        this.isGuestField = isGuest
    }

    /**
     * The interfaces referenced by the parent links
     */
    override val activeInterfaces: List<NetworkDeviceInterface>
        get() {
            // A new list is built on every read, so each call reloads every referenced interface
            // and callers never share the list.
            val list: MutableList<NetworkDeviceInterface> = ArrayList()
            // Iterates links, which is parentLinks, so the first read runs that relation's query.
            for (link in links) {
                // reload the referenced interface before reading it
                link.getParentNetworkInterface()?.load()
                // Links whose parent interface is null add nothing, so the result can be shorter
                // than links.
                val activeParent = link.getParentNetworkInterface()
                activeParent?.let { list.add(it) }
            }
            return list
        }

    // Reads and writes meshRole, the same field as getMeshRole and setMeshRole; unlike
    // setMeshRole, this setter only takes a non-null value.
    override var connectionType: MeshRole2
        get() = meshRole
        set(connectionType) {
            meshRole = connectionType
        }

    // A null model maps to an empty string, while getMacAddress returns the same field and keeps
    // null.
    override val modelName: String
        get() = modelNameField ?: ""

    fun setModelName(modelName: String?) {
        this.modelNameField = modelName
    }

    // Backed by deviceClassUser, which setVendorName and setDeviceClassUser both write.
    override val vendorName: String
        get() = deviceClassUser ?: ""

    fun setVendorName(vendorName: String?) {
        deviceClassUser = vendorName
    }

    override val ipv6Address: String
        // Backed by macAddressNetworkDevice, which isVirtual and isRepeater also read.
        get() = macAddressNetworkDevice ?: ""

    fun setMacAddressNetworkDevice(macAddressNetworkDevice: String?) {
        this.macAddressNetworkDevice = macAddressNetworkDevice
    }

    // getDeviceClass returns this same field unchanged, null included, while this getter maps null
    // to an empty string.
    override var ipv4Address: String
        // Backed by deviceClass.
        get() = deviceClass ?: ""
        set(ipv4Address) {
            deviceClass = ipv4Address
        }

    override fun getIpAddress(): String? {
        // Backed by ipAddress, the host's address (the ip_address column).
        return ipAddress
    }

    fun setMacAddressTelbeVia(macAddressTelbeVia: String?) {
        this.macAddressTelbeVia = macAddressTelbeVia
    }

    // Returns modelNameField, the value modelName exposes without the null-to-empty mapping;
    // isUnnamedSwitch, isMeshMaster and isWakeOnLan all compare this value.
    override fun getMacAddress(): String? {
        return modelNameField
    }

    // A null list maps to an empty list. The constructor default is an empty ArrayList, but
    // Creator and setMacAddressList can store null.
    override val aliases: List<String>
        get() = macAddressList ?: emptyList()

    fun setMacAddressList(macAddressList: List<String>?) {
        this.macAddressList = macAddressList
    }

    // Returns hostNameField, the same value as hostName; isRepeater tests its prefixes.
    override val deviceType: String
        get() = hostNameField ?: ""

    override var hostName: String
        get() = hostNameField ?: ""
        set(hostName) {
            this.hostNameField = hostName
        }

    override val isPrimary: Boolean
        get() = isAddTicketAvailable

    override val isParentalControlled: Boolean?
        get() = isRequestClient

    override val accessState: AccessState
        get() = wanProfileAccessState

    // Reading this runs the oneToMany query while networkDeviceInterfaces is still null; a null
    // field gives an empty list.
    override val interfaces: List<NetworkDeviceInterface>
        get() = networkDeviceInterfaces ?: emptyList()

    // A list set here replaces the stored relation for later reads of interfaces.
    fun setInterfaces(networkDeviceInterfaces: List<NetworkDeviceInterface>?) {
        this.networkDeviceInterfaces = networkDeviceInterfaces
    }

    /**
     * The parent links
     */
    override val links: List<NetworkLink>
        get() = parentLinks ?: emptyList()

    // Each read reloads every linked parent device before returning it, so one database load runs
    // per link on every access.
    override val parentDevices: List<NetworkDevice>
        // mapNotNull drops links without a device.
        get() = links.mapNotNull {
            // reload the linked device before reading it
            it.getParentDevice()?.load()
            it.getParentDevice()
        }

    // Walks upstreamLinks, which is childLinks, the links whose parentDeviceId equals this id, and
    // reloads each child device the same way parentDevices does.
    override val childDevices: List<NetworkDevice>
        // mapNotNull drops links without a device.
        get() = upstreamLinks.mapNotNull {
            // reload the linked device before reading it
            it.getChildDevice()?.load()
            it.getChildDevice()
        }

    /**
     * Is host filter editing hidden
     */
    override val isBlocked: Boolean
        get() = isHostFilterEditingHidden

    override fun isActive(): Boolean {
        return isActive
    }

    /**
     * Is the friendly name writeable
     */
    override val isActive2: Boolean
        get() = isFriendlyNameWriteable

    fun setFriendlyNameWriteable(isFriendlyNameWriteable: Boolean) {
        this.isFriendlyNameWriteable = isFriendlyNameWriteable
    }

    // Returns friendlyName, which setManufacturer and setFriendlyName both write; null maps to an
    // empty string.
    override val uid: String
        get() = friendlyName ?: ""

    // Reads ipAddress, the same field getIpAddress returns; setName and setIpAddress both write
    // it.
    override val name: String
        get() = ipAddress ?: ""

    override fun setName(name: String?) {
        this.ipAddress = name
    }

    override val isRepeater: Boolean
        get() {
            // The && binds tighter than ||, so this is true when the manufacturer ends with the
            // literal suffix, ignoring case, or when the device MAC has a known vendor and
            // deviceType (hostNameField) starts with either literal prefix, case-sensitively.
            // Example: a null manufacturer with a known-vendor MAC and a host name with neither
            // prefix gives false.
            return (getDeviceManufacturer()?.endsWith("AVM", true) == true
                    || TelbeViaDetector.hasKnownVendor(macAddressNetworkDevice)
                    && (deviceType.startsWith("fritz.")
                            || deviceType.startsWith("AVM")))
        }

    // A null model gives false through the comparison with true; the match is a substring test
    // that ignores case.
    override val isMeshMaster: Boolean
        get() = getMacAddress()?.contains("fritz!powerline", ignoreCase = true) == true

    /**
     * Reads the WAN access lock; a set value is stored as the meshed state (isMeshedField).
     */
    override var isInternetBlocked: Boolean?
        get() = isWanAccessDeviceLockEnabled
        set(internetBlocked) {
            // isWakeOnLan falls back to that field for models not in the known meshed models.
            isMeshedField = internetBlocked
        }

    fun setActive(active: Boolean) {
        this.isActive = active
    }

    override fun setManufacturer(manufacturer: String) {
        // Writes friendlyName, the value uid returns.
        friendlyName = manufacturer
    }

    // deviceManufacturer feeds isUnnamedSwitch and isRepeater, so changing it can change
    // isMeshDevice.
    fun setDeviceManufacturer(deviceManufacturer: String?) {
        this.deviceManufacturer = deviceManufacturer
    }

    /**
     * Models listed in [HomeNetworkDevice.powerlineModels] are always meshed
     */
    override val isWakeOnLan: Boolean?
        get() = when (getMacAddress()) {
            in HomeNetworkDevice.powerlineModels -> true
            else -> isMeshedField
        }

    // Returns isMeshable, the value setMeshable writes.
    override val isPrioritized: Boolean?
        get() = isMeshable

    override val isFirewallEnabled: Boolean?
        get() = isRealtimePriorityEnabled

    fun getServiceUrl(): String? {
        return serviceUrl
    }

    // Column values as NetworkDevice_Table reads and writes them.
    fun getNetworkDeviceId(): Int = networkDeviceId
    fun getMacAddressTelbeVia(): String? = macAddressTelbeVia
    fun getMacAddressNetworkDevice(): String? = macAddressNetworkDevice
    fun getMacAddressList(): List<String>? = macAddressList
    fun getDeviceClass(): String? = deviceClass
    fun setDeviceClass(deviceClass: String?) {
        this.deviceClass = deviceClass
    }
    fun getDeviceClassUser(): String? = deviceClassUser
    fun setDeviceClassUser(deviceClassUser: String?) {
        this.deviceClassUser = deviceClassUser
    }
    fun getFriendlyName(): String? = friendlyName
    fun setFriendlyName(friendlyName: String?) {
        this.friendlyName = friendlyName
    }
    fun isFriendlyNameWriteable(): Boolean = isFriendlyNameWriteable
    fun isVpnConnection(): Boolean = isVpnConnection
    fun isRequestClient(): Boolean? = isRequestClient
    fun getWanProfileAccessState(): AccessState = wanProfileAccessState
    fun isWanAccessDeviceLockEnabled(): Boolean? = isWanAccessDeviceLockEnabled
    fun isRealtimePriorityEnabled(): Boolean? = isRealtimePriorityEnabled
    fun isAddTicketAvailable(): Boolean = isAddTicketAvailable
    fun isHostFilterEditingHidden(): Boolean = isHostFilterEditingHidden
    fun isMeshable(): Boolean? = isMeshable
    fun getMeshRole(): MeshRole2 = meshRole
    // Null falls back to UNKNOWN, so meshRole stays non-null, which writeToParcel needs when it
    // writes meshRole.name.
    fun setMeshRole(meshRole: MeshRole2?) {
        this.meshRole = meshRole ?: MeshRole2.UNKNOWN
    }

    fun getSpeed(): Int? {
        return speed
    }

    fun setSpeed(speed: Int?) {
        this.speed = speed
    }

    // updateState is parceled by enum name behind a presence flag and restored with
    // TaskResult.valueOf.
    fun setUpdateState(updateState: TaskResult?) {
        this.updateState = updateState
    }

    fun getUpdateState(): TaskResult? {
        return updateState
    }

    fun setUpdateAvailable(updateAvailable: Boolean) {
        this.isUpdateAvailable = updateAvailable
    }

    fun getDeviceManufacturer(): String? {
        return deviceManufacturer
    }

    fun setUpdateInfoUrl(updateInfoUrl: String?) {
        this.updateInfoUrl = updateInfoUrl
    }

    fun getFirmwareVersion(): String? {
        return firmwareVersion
    }

    fun setFirmwareVersion(firmwareVersion: String?) {
        this.firmwareVersion = firmwareVersion
    }

    /**
     * Backed by the firmware version.
     */
    override var serialNumber: String
        get() = firmwareVersion ?: ""
        set(serialNumber) {
            // Writes the same field as setFirmwareVersion, so getFirmwareVersion then returns the
            // serial value.
            this.firmwareVersion = serialNumber
        }

    fun getInterfaceType(): String? {
        return interfaceType
    }

    fun setInterfaceType(interfaceType: String?) {
        this.interfaceType = interfaceType
    }

    // Writes ipAddress, the field behind name and getIpAddress and written by setName as well.
    fun setIpAddress(localIpAddressInt: String?) {
        this.ipAddress = localIpAddressInt
    }

    fun setServiceUrl(serviceUrl: String?) {
        this.serviceUrl = serviceUrl
    }

    fun getEthernetPort(): Int? {
        return ethernetPort
    }

    fun setEthernetPort(ethernetPort: Int?) {
        this.ethernetPort = ethernetPort
    }

    // writeToParcel writes this enum's name without a presence flag, and Creator restores it with
    // valueOf.
    fun setWanProfileAccessState(wanProfileAccessState: AccessState) {
        this.wanProfileAccessState = wanProfileAccessState
    }

    // isInternetBlocked reads this field, but its setter writes isMeshedField, so this setter is
    // the one that changes what isInternetBlocked returns.
    fun setWanAccessDeviceLockEnabled(wanAccessDeviceLockEnabled: Boolean?) {
        this.isWanAccessDeviceLockEnabled = wanAccessDeviceLockEnabled
    }

    fun setRealtimePriorityEnabled(realtimePriorityEnabled: Boolean?) {
        this.isRealtimePriorityEnabled = realtimePriorityEnabled
    }

    fun setAddTicketAvailable(addTicketAvailable: Boolean) {
        this.isAddTicketAvailable = addTicketAvailable
    }

    /**
     * Set the request client setting from this device
     *
     * The value `null` indicates that the setting is unknown.
     */
    fun setRequestClient(isRequestClient: Boolean?) {
        this.isRequestClient = isRequestClient
    }

    fun setHostFilterEditingHidden(hostFilterEditingHidden: Boolean) {
        this.isHostFilterEditingHidden = hostFilterEditingHidden
    }

    fun setMeshable(meshable: Boolean?) {
        this.isMeshable = meshable
    }

    // Prints column fields only, starting with a newline. deviceClass, deviceClassUser and
    // isMeshedField are left out, and no relation is read, so printing runs no queries.
    override fun toString(): String {
        return "\n NetworkDevice" +
                " networkDeviceId " + signalStrength +
                " macAddressTelbeVia " + macAddressTelbeVia +
                " macAddressNetworkDevice " + macAddressNetworkDevice +
                " macAddressList " + macAddressList +
                " modelName " + getMacAddress() +
                " hostName " + hostNameField +
                " friendlyName " + friendlyName +
                " isFriendlyNameWriteable " + isActive2 +
                " isActive " + isActive() +
                " isGuest " + isGuestField +
                " isVpnConnection " + isVpnConnection +
                " isRequestClient " + isRequestClient +
                " deviceManufacturer " + getDeviceManufacturer() +
                " isUpdateAvailable " + isUpdateAvailable() +
                " updateSuccessfulString " + getUpdateState() +
                " updateInfoUrl " + getUpdateInfoUrl() +
                " firmwareVersion " + getFirmwareVersion() +
                " interfaceType " + getInterfaceType() +
                " ipAddress " + ipAddress +
                " serviceUrl " + getServiceUrl() +
                " speed " + getSpeed() +
                " ethernetPort " + getEthernetPort() +
                " wanProfileAccessState " + wanProfileAccessState +
                " isWanAccessDeviceLockEnabled " + isWanAccessDeviceLockEnabled +
                " isRealtimePriorityEnabled " + isFirewallEnabled +
                " isAddTicketAvailable " + isAddTicketAvailable +
                " isHostFilterEditingHidden " + isHostFilterEditingHidden +
                " isMeshable " + isPrioritized +
                " meshRole " + meshRole
    }

    // Compares every constructor field, isMeshedField included, and ignores the lazily loaded
    // interfaces and links, so two devices with the same columns are equal whatever their
    // relations hold.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkDevice) return false
        if (networkDeviceId != other.networkDeviceId) return false
        if (macAddressTelbeVia != other.macAddressTelbeVia) return false
        if (macAddressNetworkDevice != other.macAddressNetworkDevice) return false
        if (macAddressList != other.macAddressList) return false
        if (modelNameField != other.modelNameField) return false
        if (deviceClass != other.deviceClass) return false
        if (deviceClassUser != other.deviceClassUser) return false
        if (hostNameField != other.hostNameField) return false
        if (friendlyName != other.friendlyName) return false
        if (isFriendlyNameWriteable != other.isFriendlyNameWriteable) return false
        if (isActive != other.isActive) return false
        if (isGuestField != other.isGuestField) return false
        if (isVpnConnection != other.isVpnConnection) return false
        if (isRequestClient != other.isRequestClient) return false
        if (deviceManufacturer != other.deviceManufacturer) return false
        if (isUpdateAvailable != other.isUpdateAvailable) return false
        if (updateState != other.updateState) return false
        if (updateInfoUrl != other.updateInfoUrl) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (interfaceType != other.interfaceType) return false
        if (ipAddress != other.ipAddress) return false
        if (serviceUrl != other.serviceUrl) return false
        if (speed != other.speed) return false
        if (ethernetPort != other.ethernetPort) return false
        if (wanProfileAccessState != other.wanProfileAccessState) return false
        if (isWanAccessDeviceLockEnabled != other.isWanAccessDeviceLockEnabled) return false
        if (isRealtimePriorityEnabled != other.isRealtimePriorityEnabled) return false
        if (isAddTicketAvailable != other.isAddTicketAvailable) return false
        if (isHostFilterEditingHidden != other.isHostFilterEditingHidden) return false
        if (isMeshedField != other.isMeshedField) return false
        if (isMeshable != other.isMeshable) return false
        if (meshRole != other.meshRole) return false
        return true
    }

    // Combines the same fields as equals, in constructor order, multiplying by 31 at each step and
    // using 0 for null, so equal objects get equal hashes. Every setter changes the hash, so a
    // device mutated while used as a HashSet element or HashMap key can no longer be found.
    override fun hashCode(): Int {
        var result = networkDeviceId.hashCode()
        result = 31 * result + (macAddressTelbeVia?.hashCode() ?: 0)
        result = 31 * result + (macAddressNetworkDevice?.hashCode() ?: 0)
        result = 31 * result + (macAddressList?.hashCode() ?: 0)
        result = 31 * result + (modelNameField?.hashCode() ?: 0)
        result = 31 * result + (deviceClass?.hashCode() ?: 0)
        result = 31 * result + (deviceClassUser?.hashCode() ?: 0)
        result = 31 * result + (hostNameField?.hashCode() ?: 0)
        result = 31 * result + (friendlyName?.hashCode() ?: 0)
        result = 31 * result + isFriendlyNameWriteable.hashCode()
        result = 31 * result + isActive.hashCode()
        result = 31 * result + isGuestField.hashCode()
        result = 31 * result + isVpnConnection.hashCode()
        result = 31 * result + (isRequestClient?.hashCode() ?: 0)
        result = 31 * result + (deviceManufacturer?.hashCode() ?: 0)
        result = 31 * result + isUpdateAvailable.hashCode()
        result = 31 * result + (updateState?.hashCode() ?: 0)
        result = 31 * result + (updateInfoUrl?.hashCode() ?: 0)
        result = 31 * result + (firmwareVersion?.hashCode() ?: 0)
        result = 31 * result + (interfaceType?.hashCode() ?: 0)
        result = 31 * result + (ipAddress?.hashCode() ?: 0)
        result = 31 * result + (serviceUrl?.hashCode() ?: 0)
        result = 31 * result + (speed?.hashCode() ?: 0)
        result = 31 * result + (ethernetPort?.hashCode() ?: 0)
        result = 31 * result + wanProfileAccessState.hashCode()
        result = 31 * result + (isWanAccessDeviceLockEnabled?.hashCode() ?: 0)
        result = 31 * result + (isRealtimePriorityEnabled?.hashCode() ?: 0)
        result = 31 * result + isAddTicketAvailable.hashCode()
        result = 31 * result + isHostFilterEditingHidden.hashCode()
        result = 31 * result + (isMeshedField?.hashCode() ?: 0)
        result = 31 * result + (isMeshable?.hashCode() ?: 0)
        result = 31 * result + meshRole.hashCode()
        return result
    }

    // Zero means the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Nullable Int and Boolean fields are written as a presence flag followed by the value, or as
    // a single 0. Example: speed 100 writes 1 and 100, and a null speed writes only 0. Creator
    // reads in this exact order, so any change here needs the same change there.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(networkDeviceId)
        dest.writeString(macAddressTelbeVia)
        dest.writeString(macAddressNetworkDevice)
        // writeStringList accepts null, and createStringArrayList returns null in that case.
        dest.writeStringList(macAddressList)
        dest.writeString(modelNameField)
        dest.writeString(deviceClass)
        dest.writeString(deviceClassUser)
        dest.writeString(hostNameField)
        dest.writeString(friendlyName)
        dest.writeInt(if (isFriendlyNameWriteable) 1 else 0)
        dest.writeInt(if (isActive) 1 else 0)
        dest.writeInt(if (isGuestField) 1 else 0)
        dest.writeInt(if (isVpnConnection) 1 else 0)
        isRequestClient?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
        dest.writeString(deviceManufacturer)
        dest.writeInt(if (isUpdateAvailable) 1 else 0)
        updateState?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: dest.writeInt(0)
        dest.writeString(updateInfoUrl)
        dest.writeString(firmwareVersion)
        dest.writeString(interfaceType)
        dest.writeString(ipAddress)
        dest.writeString(serviceUrl)
        speed?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        ethernetPort?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        // Non-null enums are written by name only, with no presence flag.
        dest.writeString(wanProfileAccessState.name)
        isWanAccessDeviceLockEnabled?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
        isRealtimePriorityEnabled?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
        dest.writeInt(if (isAddTicketAvailable) 1 else 0)
        dest.writeInt(if (isHostFilterEditingHidden) 1 else 0)
        isMeshedField?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
        isMeshable?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
        dest.writeString(meshRole.name)
    }

    class Creator : Parcelable.Creator<NetworkDevice> {
        override fun createFromParcel(source: Parcel): NetworkDevice {
            // Starts from constructor defaults and overwrites every parceled field; Creator is
            // nested in NetworkDevice, so it can set the private fields directly.
            val instance = NetworkDevice()
            instance.networkDeviceId = source.readInt()
            instance.macAddressTelbeVia = source.readString()
            instance.macAddressNetworkDevice = source.readString()
            instance.macAddressList = source.createStringArrayList()
            instance.modelNameField = source.readString()
            instance.deviceClass = source.readString()
            instance.deviceClassUser = source.readString()
            instance.hostNameField = source.readString()
            instance.friendlyName = source.readString()
            instance.isFriendlyNameWriteable = source.readInt() != 0
            instance.isActive = source.readInt() != 0
            instance.isGuestField = source.readInt() != 0
            instance.isVpnConnection = source.readInt() != 0
            // Reads the presence flag first and reads the value int only when the flag is nonzero,
            // matching the one or two ints that writeToParcel wrote.
            instance.isRequestClient = if (source.readInt() == 0) null else source.readInt() != 0
            instance.deviceManufacturer = source.readString()
            instance.isUpdateAvailable = source.readInt() != 0
            instance.updateState =
                if (source.readInt() == 0) null else TaskResult.valueOf(source.readString()!!)
            instance.updateInfoUrl = source.readString()
            instance.firmwareVersion = source.readString()
            instance.interfaceType = source.readString()
            instance.ipAddress = source.readString()
            instance.serviceUrl = source.readString()
            instance.speed =
                if (source.readInt() == 0) null else source.readInt()
            instance.ethernetPort =
                if (source.readInt() == 0) null else source.readInt()
            // A name is always present here because writeToParcel writes it unconditionally; an
            // unknown name makes valueOf throw.
            instance.wanProfileAccessState = AccessState.valueOf(source.readString()!!)
            instance.isWanAccessDeviceLockEnabled =
                if (source.readInt() == 0) null else source.readInt() != 0
            instance.isRealtimePriorityEnabled =
                if (source.readInt() == 0) null else source.readInt() != 0
            instance.isAddTicketAvailable = source.readInt() != 0
            instance.isHostFilterEditingHidden = source.readInt() != 0
            instance.isMeshedField =
                if (source.readInt() == 0) null else source.readInt() != 0
            instance.isMeshable =
                if (source.readInt() == 0) null else source.readInt() != 0
            instance.meshRole = MeshRole2.valueOf(source.readString()!!)
            return instance
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<NetworkDevice?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * The JvmField annotation exposes CREATOR as a static field, the name Android's Parcelable
         * loading looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkDevice> = Creator()
    }
}
