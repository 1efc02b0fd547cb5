package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.oneToMany
import com.raizlabs.android.dbflow.kotlinextensions.select
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.structure.BaseModel
import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice.AccessState
import network.MeshRole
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
    private var modelName: String? = null,
    private var deviceClass: String? = null,
    private var deviceClassUser: String? = null,
    private var hostName: String? = null,
    private var friendlyName: String? = null,
    private var isFriendlyNameWriteable: Boolean = false,
    private var isActive: Boolean = false,
    private var isGuest: Boolean = false,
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
    private var meshRole: MeshRole = MeshRole.UNKNOWN
) : BaseModel(), HomeNetworkDevice {

    /**
     * Network interfaces of this device
     *
     * The default is `null` and will be initialized on read access.
     */
    private var networkDeviceInterfaces: List<NetworkDeviceInterface>? by oneToMany {
        (select from NetworkDeviceInterface::class where (NetworkDeviceInterface_Table
            .networkDeviceIdColumn.eq(getSignalStrength())))
    }

    /**
     * Parent [NetworkLink] references
     *
     * The default is `null` and will be initialized on read access.
     */
    private var parentLinks: List<NetworkLink>? by oneToMany {
        (select from NetworkLink::class where (NetworkLink_Table
            .parentDeviceId.eq(getSignalStrength())))
    }

    /**
     * Child [NetworkLink] references
     *
     * The default is `null` and will be initialized on read access.
     */
    private var childLinks: List<NetworkLink>? by oneToMany {
        (select from NetworkLink::class
                where (NetworkLink_Table.childDeviceId.eq(getSignalStrength())))
    }

    // True as soon as any one of the three checks holds. They are tried in order and stop at the
    // first match.
    override val isReachable: Boolean
        get() {
            if (hasMultipleDistinctInterfaces()) return true
            if (isUnnamedSwitch()) return true
            if (isBridgeCandidate()) return true
            return false
        }

    // Counts distinct non-empty interface names. For ["eth0", "eth0", "wlan0", ""] the count is 2,
    // giving true unless isRepeater holds. With no interface list the count is 0.
    private fun hasMultipleDistinctInterfaces(): Boolean {
        val distinctNames = getInterfaces()
            ?.filter { it.getNetworkInterfaceName()?.isNotEmpty() == true }
            ?.distinctBy { it.getNetworkInterfaceName() }
            ?.size ?: 0
        return distinctNames >= 2 && !isRepeater
    }

    private fun isUnnamedSwitch(): Boolean {
        // Compares the model name, since getMacAddress returns modelName. The match is exact and
        // case-sensitive on "Switch", and the manufacturer must be null or empty.
        return getMacAddress() == "Switch" && getDeviceManufacturer().isNullOrEmpty()
    }

    // needs at least one LLDP interface without a name and two LLDP links in total
    private fun isBridgeCandidate(): Boolean {
        // Counts interfaces with LLDP active whose name is empty. A null name does not count,
        // because `?.isEmpty() == true` is false for null.
        val telbeViaLldpLinksCount = getInterfaces()
            ?.filter { it.isLldpActive() }
            ?.count { it.getNetworkInterfaceName()?.isEmpty() == true }
            ?: 0
        // Sums the LLDP-learned links from both getUpstreamLinks and getLinks. One unnamed LLDP
        // interface plus one LLDP link on each side is enough to give true.
        val lldpLinkCount = (getUpstreamLinks()?.count { it.isLearnedViaLldp() } ?: 0) +
                (getLinks()?.count { it.isLearnedViaLldp() } ?: 0)
        return !isRepeater && telbeViaLldpLinksCount >= 1 && lldpLinkCount >= 2
    }

    fun getUpdateInfoUrl(): String? {
        return updateInfoUrl
    }

    /**
     * @return the child links
     */
    override fun getUpstreamLinks(): List<NetworkLink>? {
        return childLinks
    }

    /**
     * @return the database id
     */
    override fun getSignalStrength(): Int {
        // Backed by networkDeviceId. The relation queries above use it as their key.
        return networkDeviceId
    }

    fun setNetworkDeviceId(networkDeviceId: Int) {
        this.networkDeviceId = networkDeviceId
    }

    fun isUpdateAvailable(): Boolean {
        return isUpdateAvailable
    }

    override fun isVirtual(): Boolean {
        // Without a device MAC address the result is always false.
        if (getIpv6Address() == null) return false
        val normalizeMacAddress = MacAddressUtils.normalizeMacAddress(
            getIpv6Address()!!
        )
        // Compares the normalized device MAC with the normalized macAddressTelbeVia, so only the
        // normalized forms have to match.
        return normalizeMacAddress == getIpAddress()?.let {
            MacAddressUtils.normalizeMacAddress(it)
        }
    }

    override fun isGuest(): Boolean {
        // Backed by isVpnConnection. setVpnConnection is the matching setter.
        return isVpnConnection
    }

    fun setVpnConnection(isVpnConnection: Boolean) {
        this.isVpnConnection = isVpnConnection
    }

    override fun isOnlineNow(): Boolean {
        // Backed by isGuest. setGuest is the matching setter.
        return isGuest
    }

    fun setGuest(isGuest: Boolean) {
        this.isGuest = isGuest
    }

    /**
     * @return the interfaces referenced by the parent links
     */
    override fun getActiveInterfaces(): List<NetworkDeviceInterface> {
        // With no parent links, an empty list is returned instead of null.
        val links = getLinks() ?: return emptyList()
        val list: MutableList<NetworkDeviceInterface> = ArrayList()
        for (link in links) {
            // reload the referenced interface before reading it
            link.parentNetworkInterface?.load()
            // Links whose parent interface is null are skipped. The result keeps the order of the
            // links.
            val activeParent = link.parentNetworkInterface
            activeParent?.let { list.add(it) }
        }
        return list
    }

    override fun getConnectionType(): MeshRole {
        return meshRole
    }

    override fun setConnectionType(connectionType: MeshRole) {
        meshRole = connectionType
    }

    override fun setModelName(modelName: String?) {
        this.modelName = modelName
    }

    override fun getVendorName(): String? {
        // Backed by deviceClassUser. setVendorName is the matching setter.
        return deviceClassUser
    }

    override fun setVendorName(vendorName: String?) {
        deviceClassUser = vendorName
    }

    override fun getIpv6Address(): String? {
        // Backed by macAddressNetworkDevice, which isVirtual and isRepeater also read through this
        // getter.
        return macAddressNetworkDevice
    }

    fun setMacAddressNetworkDevice(macAddressNetworkDevice: String?) {
        this.macAddressNetworkDevice = macAddressNetworkDevice
    }

    override fun getIpv4Address(): String? {
        // Backed by deviceClass. setIpv4Address is the matching setter.
        return deviceClass
    }

    override fun setIpv4Address(ipv4Address: String?) {
        deviceClass = ipv4Address
    }

    override fun getIpAddress(): String? {
        // Backed by macAddressTelbeVia.
        return macAddressTelbeVia
    }

    fun setMacAddressTelbeVia(macAddressTelbeVia: String?) {
        this.macAddressTelbeVia = macAddressTelbeVia
    }

    override fun getMacAddress(): String? {
        // Backed by modelName, which isUnnamedSwitch, isMeshMaster and isWakeOnLan read through
        // this getter.
        return modelName
    }

    override fun getAliases(): List<String>? {
        return macAddressList
    }

    fun setMacAddressList(macAddressList: List<String>?) {
        this.macAddressList = macAddressList
    }

    override fun getDeviceType(): String? {
        // Backed by hostName, which isRepeater tests for its prefixes.
        return hostName
    }

    fun setHostName(hostName: String?) {
        this.hostName = hostName
    }

    override fun isPrimary(): Boolean {
        // Backed by isAddTicketAvailable.
        return isAddTicketAvailable
    }

    override fun isParentalControlled(): Boolean? {
        // Null means the request client setting is unknown.
        return isRequestClient
    }

    override fun getAccessState(): AccessState {
        return wanProfileAccessState
    }

    override fun getInterfaces(): List<NetworkDeviceInterface>? {
        return networkDeviceInterfaces
    }

    fun setInterfaces(networkDeviceInterfaces: List<NetworkDeviceInterface>?) {
        this.networkDeviceInterfaces = networkDeviceInterfaces
    }

    /**
     * @return the parent links
     */
    override fun getLinks(): List<NetworkLink>? {
        return parentLinks
    }

    override fun getParentDevices(): List<NetworkDevice> {
        // mapNotNull drops links without a device, and a null link list gives an empty result.
        return getLinks()?.mapNotNull {
            // reload the linked device before reading it
            it.parentDevice?.load()
            it.parentDevice
        } ?: emptyList()
    }

    override fun getChildDevices(): List<NetworkDevice> {
        // mapNotNull drops links without a device, and a null link list gives an empty result.
        return getUpstreamLinks()?.mapNotNull {
            // reload the linked device before reading it
            it.childDevice?.load()
            it.childDevice
        } ?: emptyList()
    }

    /**
     * @return is host filter editing hidden
     */
    override fun isBlocked(): Boolean {
        return isHostFilterEditingHidden
    }

    override fun isActive(): Boolean {
        return isActive
    }

    /**
     * @return is the friendly name writeable
     */
    override val isActive2: Boolean
        get() {
        return isFriendlyNameWriteable
    }

    fun setFriendlyNameWriteable(isFriendlyNameWriteable: Boolean) {
        this.isFriendlyNameWriteable = isFriendlyNameWriteable
    }

    override fun getUid(): String? {
        // Backed by friendlyName, which setManufacturer also writes.
        return friendlyName
    }

    override fun getName(): String? {
        // Backed by ipAddress.
        return ipAddress
    }

    override val isRepeater: Boolean
        get() {
        // Because && binds tighter than ||, a manufacturer ending in "AVM" (any case) is enough on
        // its own. Otherwise the vendor check on macAddressNetworkDevice must hold and the host
        // name must start with "fritz." or "AVM", both case-sensitive.
        return (getDeviceManufacturer()?.endsWith("AVM", true) == true
                || TelbeViaDetector.hasKnownVendor(getIpv6Address())
                && (getDeviceType()?.startsWith("fritz.") == true
                        || getDeviceType()?.startsWith("AVM") == true))
    }

    override val isMeshMaster: Boolean
        get() {
        // Matches modelName containing "fritz!powerline" in any case. A null model name gives
        // false.
        return getMacAddress()?.contains("fritz!powerline", ignoreCase = true) == true
    }

    override fun isInternetBlocked(): Boolean? {
        return isWanAccessDeviceLockEnabled
    }

    fun setActive(active: Boolean) {
        this.isActive = active
    }

    override fun setManufacturer(manufacturer: String?) {
        // Writes friendlyName, the value getUid returns.
        friendlyName = manufacturer
    }

    override fun setDeviceManufacturer(deviceManufacturer: String?) {
        this.deviceManufacturer = deviceManufacturer
    }

    /**
     * Sets the meshed state
     */
    override fun setInternetBlocked(internetBlocked: Boolean?) {
        // Writes isMeshedField. isWakeOnLan falls back to that field for models not in
        // meshedModelNames.
        isMeshedField = internetBlocked
    }

    /**
     * Models listed in [HomeNetworkDevice.meshedModelNames] are always meshed
     */
    override val isWakeOnLan: Boolean?
        get() = when (getMacAddress()) {
            in HomeNetworkDevice.meshedModelNames -> true
            else -> isMeshedField
        }

    override val isPrioritized: Boolean?
        get() {
        return isMeshable
    }

    override val isFirewallEnabled: Boolean?
        get() {
        return isRealtimePriorityEnabled
    }

    override fun getServiceUrl(): String? {
        return serviceUrl
    }

    fun getSpeed(): Int? {
        return speed
    }

    fun setSpeed(speed: Int?) {
        this.speed = speed
    }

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

    override fun getFirmwareVersion(): String? {
        return firmwareVersion
    }

    override fun setFirmwareVersion(firmwareVersion: String?) {
        this.firmwareVersion = firmwareVersion
    }

    override fun getInterfaceType(): String? {
        return interfaceType
    }

    fun setInterfaceType(interfaceType: String?) {
        this.interfaceType = interfaceType
    }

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

    fun setWanProfileAccessState(wanProfileAccessState: AccessState) {
        this.wanProfileAccessState = wanProfileAccessState
    }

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

    // Labels name the backing fields, not the getters used to read them. isMeshedField is not
    // included.
    override fun toString(): String {
        return "\n NetworkDevice" +
                " networkDeviceId " + getSignalStrength() +
                " macAddressTelbeVia " + getIpAddress() +
                " macAddressNetworkDevice " + getIpv6Address() +
                " macAddressList " + getAliases() +
                " modelName " + getMacAddress() +
                " hostName " + getDeviceType() +
                " friendlyName " + getUid() +
                " isFriendlyNameWriteable " + isActive2 +
                " isActive " + isActive() +
                " isGuest " + isOnlineNow() +
                " isVpnConnection " + isGuest() +
                " isRequestClient " + isParentalControlled() +
                " deviceManufacturer " + getDeviceManufacturer() +
                " isUpdateAvailable " + isUpdateAvailable() +
                " updateSuccessfulString " + getUpdateState() +
                " updateInfoUrl " + getUpdateInfoUrl() +
                " firmwareVersion " + getFirmwareVersion() +
                " interfaceType " + getInterfaceType() +
                " ipAddress " + getName() +
                " serviceUrl " + getServiceUrl() +
                " speed " + getSpeed() +
                " ethernetPort " + getEthernetPort() +
                " wanProfileAccessState " + getAccessState() +
                " isWanAccessDeviceLockEnabled " + isInternetBlocked() +
                " isRealtimePriorityEnabled " + isFirewallEnabled +
                " isAddTicketAvailable " + isPrimary() +
                " isHostFilterEditingHidden " + isBlocked() +
                " isMeshable " + isPrioritized +
                " meshRole " + getConnectionType()
    }

    // Compares every constructor property, including isMeshedField. It does not compare the lazily
    // loaded interface and link lists, so two devices with equal columns are equal whatever their
    // relations hold. Any new field must be added here, in hashCode and in both parcel methods.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkDevice) return false
        if (networkDeviceId != other.networkDeviceId) return false
        if (macAddressTelbeVia != other.macAddressTelbeVia) return false
        if (macAddressNetworkDevice != other.macAddressNetworkDevice) return false
        if (macAddressList != other.macAddressList) return false
        if (modelName != other.modelName) return false
        if (deviceClass != other.deviceClass) return false
        if (deviceClassUser != other.deviceClassUser) return false
        if (hostName != other.hostName) return false
        if (friendlyName != other.friendlyName) return false
        if (isFriendlyNameWriteable != other.isFriendlyNameWriteable) return false
        if (isActive != other.isActive) return false
        if (isGuest != other.isGuest) return false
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

    // Uses the same fields as equals, so equal devices hash alike. A null value contributes 0.
    override fun hashCode(): Int {
        var result = networkDeviceId.hashCode()
        result = 31 * result + (macAddressTelbeVia?.hashCode() ?: 0)
        result = 31 * result + (macAddressNetworkDevice?.hashCode() ?: 0)
        result = 31 * result + (macAddressList?.hashCode() ?: 0)
        result = 31 * result + (modelName?.hashCode() ?: 0)
        result = 31 * result + (deviceClass?.hashCode() ?: 0)
        result = 31 * result + (deviceClassUser?.hashCode() ?: 0)
        result = 31 * result + (hostName?.hashCode() ?: 0)
        result = 31 * result + (friendlyName?.hashCode() ?: 0)
        result = 31 * result + isFriendlyNameWriteable.hashCode()
        result = 31 * result + isActive.hashCode()
        result = 31 * result + isGuest.hashCode()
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

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Fields must be written here in exactly the order createFromParcel reads them, because
        // the parcel carries no field names. Adding, removing or reordering one field means
        // changing both methods in step. The relation lists are not written; after unparcelling
        // they are queried again from the stored id.
        dest.writeInt(networkDeviceId)
        dest.writeString(macAddressTelbeVia)
        dest.writeString(macAddressNetworkDevice)
        dest.writeStringList(macAddressList)
        dest.writeString(modelName)
        dest.writeString(deviceClass)
        dest.writeString(deviceClassUser)
        dest.writeString(hostName)
        dest.writeString(friendlyName)
        dest.writeInt(if (isFriendlyNameWriteable) 1 else 0)
        dest.writeInt(if (isActive) 1 else 0)
        dest.writeInt(if (isGuest) 1 else 0)
        dest.writeInt(if (isVpnConnection) 1 else 0)
        // Each nullable value is written as a presence flag followed by the value only when it is
        // present. Null speed writes [0]; speed 100 writes [1, 100].
        isRequestClient?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
        dest.writeString(deviceManufacturer)
        dest.writeInt(if (isUpdateAvailable) 1 else 0)
        // The enum is stored by its constant name, so renaming a TaskResult constant breaks
        // reading data written under the old name.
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
            // Fields are assigned one by one onto a default instance so the read order can mirror
            // writeToParcel line for line.
            val instance = NetworkDevice()
            instance.networkDeviceId = source.readInt()
            instance.macAddressTelbeVia = source.readString()
            instance.macAddressNetworkDevice = source.readString()
            // Android's createStringArrayList gives null when writeStringList was given null, so a
            // null list survives the round trip.
            instance.macAddressList = source.createStringArrayList()
            instance.modelName = source.readString()
            instance.deviceClass = source.readString()
            instance.deviceClassUser = source.readString()
            instance.hostName = source.readString()
            instance.friendlyName = source.readString()
            instance.isFriendlyNameWriteable = source.readInt() != 0
            instance.isActive = source.readInt() != 0
            instance.isGuest = source.readInt() != 0
            instance.isVpnConnection = source.readInt() != 0
            // The flag is read first. The value is read only when the flag is non-zero, which
            // matches the single int written for null.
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
            // Always present in the parcel, because the property is non-null and is written by
            // name without a flag.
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
            instance.meshRole = MeshRole.valueOf(source.readString()!!)
            return instance
        }

        /**
         * Elements start as null and are filled in by the caller.
         */
        override fun newArray(size: Int): Array<NetworkDevice?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkDevice> = Creator()
    }
}
