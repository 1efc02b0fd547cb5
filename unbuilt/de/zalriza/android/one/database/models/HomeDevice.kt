/*
 * Models one home-network device as a mutable record that combines connection data (interface
 * type, MAC, speed, port) with update, mesh, access-lock and priority state. Callers fill the
 * public JvmField values directly, while state properties have private setters and change only
 * through the explicit set methods. Derived properties classify the device from interfaceType,
 * isDectDevice and modelName. getType and buildActions use them to map the device to a DeviceType
 * kind and a list of DeviceAction entries. The interface getters turn a null service URL or model
 * name into an empty string.
 */
package de.zalriza.android.one.database.models

import android.annotation.SuppressLint
import actions.DeviceAction
import de.zalriza.android.fundamentals.utils.StringUtils
import network.NetworkUtils
import de.zalriza.android.one.utils.MacUtils
import de.zalriza.android.one.utils.SpeedFormatter
import deviceinfo.DeviceInfo
import kotlinx.coroutines.sync.Mutex
import devicetype.DeviceType
import devices.NetworkDevice

open class HomeDevice : NetworkDevice(), DeviceInfo {

    /**
     * It starts as UNKNOWN in meshableState until setMeshableState is called.
     */
    enum class IsMeshableState {
        IS_NOT_MESHABLE,
        IS_MESHABLE,
        UNKNOWN
    }

    enum class WANAccessState {
        GRANTED,
        DENIED,
        ERROR,
        UNKNOWN
    }


    enum class InternetDeviceRealtimePriorityState {
        NOT_PRIORITIZED,
        PRIORITIZED,
        UNKNOWN
    }

    var id: Int = 0
        private set
    @JvmField
    var interfaceType: String? = null
    @JvmField
    var active: Boolean = false
    @JvmField
    var name: String? = null
    @JvmField
    var friendlyName: String? = null
    @JvmField
    var modelName: String? = null
    @JvmField
    var firmwareVersion: String? = null
    var isUpdateAvailable: Boolean = false
        private set
    var updateSuccessfulString: String? = null
        private set
    @JvmField
    var macAddress: String? = null
    @JvmField
    var ipAddress: String? = null
    var updateInfo: String? = null
        private set
    var updateInfoUrl: String? = null
        private set
    @JvmField
    var serviceUrl: String? = null
    @JvmField
    var speed: Long = 0
    var port: Long = 0
        private set
    @JvmField
    var isDectDevice: Boolean = false
    @JvmField
    var secondaryMac: String? = null
    @JvmField
    var isGuest: Boolean = false
    var isMeshed: Boolean = false
        private set
    /**
     * This starts as GRANTED, while the realtime-priority and meshable states start as UNKNOWN.
     */
    var wANProfileLockState: WANAccessState = WANAccessState.GRANTED
        private set
    var isWANDeviceLockActive: Boolean = false
        private set
    var isRestricted: Boolean = false
        private set
    var internetDeviceRealtimePriorityState: InternetDeviceRealtimePriorityState = InternetDeviceRealtimePriorityState.UNKNOWN
        private set
    var meshableState: IsMeshableState = IsMeshableState.UNKNOWN
        private set
    @JvmField
    var isRequestDevice: Boolean? = null



    var updateStatus: Int = 0
        private set

    /**
     * Builds the list of actions describing how this device is connected.
     */
    fun buildActions(): MutableList<DeviceAction> {
        // By default the raw speed is shown as an Mbit count, for example 950 gives "950".
        var parsedSpeed = speed.toString()
        var unit = DeviceAction.Speed.Unit.MBIT
        // Speeds of 1000 and up are shown in Gbit, keeping any fraction. For
        // example, 2500 becomes "2.5" GBIT, while 950 stays "950" MBIT.
        if (isGbitSpeed) {
            // Whole multiples go through SpeedFormatter, so 3000 formats 3 as GBIT, while other
            // values use Double's own text.
            parsedSpeed = if (speed % 1000 == 0L) SpeedFormatter.format(speed / 1000) else (speed / 1000.0).toString()
            unit = DeviceAction.Speed.Unit.GBIT
        }
        // Order matters. isFonModel implies isDectDevice, so a DECT device with that model prefix
        // gets Fon and any other DECT device gets Dect, whatever interfaceType holds. The
        // interface strings here are matched case-sensitively, unlike in getType.
        val actions: MutableList<DeviceAction> = when {
            this.isFonModel -> mutableListOf(DeviceAction.Fon())
            this.isDectDevice -> mutableListOf(DeviceAction.Dect())
            "802.11" == interfaceType -> {
                mutableListOf(DeviceAction.Wifi(
                    DeviceAction.Speed(parsedSpeed, unit),
                    "",
                    false,
                    isAccessible))
            }
            "Ethernet" == interfaceType -> mutableListOf(DeviceAction.Lan(
                DeviceAction.Speed(parsedSpeed, unit),
                port.toInt(),
                isAccessible))
            "HomePlug" == interfaceType -> mutableListOf(DeviceAction.Powerline())
            else -> mutableListOf()
        }
        // Restricted is appended after any connection action, so a restricted device with an
        // unknown interface yields only Restricted.
        if (isRestricted) {
            actions.add(DeviceAction.Restricted())
        }
        return actions
    }

    open fun getMacAddressOrEmpty(): String {
        // Both null and empty map to an empty string, so callers never receive null.
        return if (macAddress.isNullOrEmpty()) "" else macAddress!!
    }

    override fun getMacAddress(): String? {
        return macAddress
    }

    override fun getSecondaryMac(): String? {
        return secondaryMac
    }

    override fun getServiceUrl(): String {
        return serviceUrl ?: ""
    }

    override fun getModelName(): String {
        return modelName ?: ""
    }

    override fun getName(): String? {
        return name
    }

    override fun isGuest(): Boolean {
        return isGuest
    }

    fun isDectDevice(): Boolean {
        return isDectDevice
    }

    /**
     * The MAC-based branches come first. hasMacAddress is false for DECT devices, so those fall
     * through to the FON or DECT checks. For example, a non-DECT device with a MAC and interface
     * "ethernet" is LAN, and without a MAC it is UNDEFINED.
     */
    override fun getType(): DeviceType.Kind {
        return when {
            hasMacAddress() && "Ethernet".equals(interfaceType,
                ignoreCase = true) -> DeviceType.Kind.LAN

            hasMacAddress() && "802.11".equals(interfaceType,
                ignoreCase = true) -> DeviceType.Kind.WIFI

            hasMacAddress() && "HomePlug".equals(interfaceType,
                ignoreCase = true) -> DeviceType.Kind.POWERLINE

            this.isFonModel -> DeviceType.Kind.FON

            isDectModel -> DeviceType.Kind.DECT
            else -> DeviceType.Kind.UNDEFINED
        }
    }

    val isTelbeVia: Boolean
        get() {
            // A null name yields false.
            val deviceName = getName() ?: return false
            return deviceName.startsWith("fritz.")
        }

    /**
     * For DECT devices this depends on the model prefix; for all other devices it depends on
     * whether NetworkUtils accepts the MAC.
     */
    val isAccessible: Boolean
        get() = if (isDectDevice) {
            this.isDectModel
        }
        else {
            NetworkUtils.isValidMac(macAddress)
        }

    /**
     * True if this is a DECT device whose model name contains "fritz".
     */
    @get:SuppressLint("DefaultLocale")
    val isFritzDectModel: Boolean?
        get() = if (isDectDevice && !StringUtils.isEmpty(modelName)) {
            // Lowercasing first makes the substring match case-insensitive.
            modelName?.lowercase()?.contains("fritz")
        } else {
            false
        }

    val isMacMatch: Boolean
        /**
         * @return true, if the normalized MAC address of this device matches the secondary MAC;
         * false if this device has no MAC address.
         */
        get() = if (!macAddress.isNullOrEmpty()) {
            // Only this device's MAC is normalized; secondaryMac is compared as stored.
            StringUtils.areEqual(
                MacUtils.normalize(
                    macAddress!!), secondaryMac)
        } else {
            false
        }

    /**
     * This is a case-sensitive prefix check and is true only for devices flagged as DECT;
     * isFonModel below follows the same rule.
     */
    val isDectModel: Boolean
        get() = isDectDevice && modelName != null && modelName!!.startsWith("FRITZ!DECT")

    val isFonModel: Boolean
        get() = isDectDevice && modelName != null && modelName!!.startsWith("FRITZ!Fon")

    private val isGbitSpeed: Boolean
        get() = speed >= 1000

    fun hasMacAddress(): Boolean {
        // This is false for DECT devices even when macAddress is set.
        return !isDectDevice && !macAddress.isNullOrEmpty()
    }

    fun setRestricted(restricted: Boolean) {
        isRestricted = restricted
    }


    fun setMeshableState(isMeshable: IsMeshableState) {
        this.meshableState = isMeshable
    }

    fun setRealtimePriorityState(isPrioritized: InternetDeviceRealtimePriorityState) {
        this.internetDeviceRealtimePriorityState = isPrioritized
    }

    fun setId(id: Int) {
        this.id = id
    }

    fun setMeshed(meshed: Boolean) {
        isMeshed = meshed
    }

    fun setWANDeviceLockActive(WANDeviceLockActive: Boolean) {
        this.isWANDeviceLockActive = WANDeviceLockActive
    }
    fun setWANProfileLockState(WANProfileLockState: WANAccessState) {
        this.wANProfileLockState = WANProfileLockState
    }

    fun setPort(port: Long) {
        this.port = port
    }

    fun setUpdateAvailable(updateAvailable: Boolean) {
        this.isUpdateAvailable = updateAvailable
    }

    fun setUpdateInfo(updateInfo: String?) {
        this.updateInfo = updateInfo
    }

    fun setUpdateInfoUrl(updateInfoUrl: String?) {
        this.updateInfoUrl = updateInfoUrl
    }

    fun setUpdateStatus(updateStatus: Int) {
        this.updateStatus = updateStatus
    }

    fun setUpdateSuccessfulString(updateSuccessfulString: String?) {
        this.updateSuccessfulString = updateSuccessfulString
    }

    /**
     * The labels keep m prefixes, and secondaryMac is printed under the label mMacA.
     */
    override fun toString(): String {
        return ("HomeDevice{"
                + "mId=" + id
                + ", mInterfaceType='" + interfaceType
                + "', mActive=" + active
                + ", mName='" + name
                + "', friendlyName='" + friendlyName
                + "', mModelName='" + modelName
                + "', firmwareVersion='" + firmwareVersion
                + "', mUpdateAvailable=" + isUpdateAvailable
                + ", mUpdateSuccessfulString=" + updateSuccessfulString
                + ", mMACAddress='" + macAddress
                + "', mIPAddress='" + ipAddress
                + "', mUpdateInfo='" + updateInfo
                + "', mUpdateInfoUrl='" + updateInfoUrl
                + "', mServiceUrl='" + serviceUrl
                + "', mSpeed=" + speed
                + ", mPort=" + port
                + ", mIsDectDevice=" + isDectDevice
                + ", mMacA='" + secondaryMac
                + "', mIsGuest=" + isGuest
                + ", isMeshed=" + isMeshed
                + ", wanProfileLock=" + wANProfileLockState
                + ", wanDeviceLock=" + isWANDeviceLockActive
                + ", realtimePriority=" + internetDeviceRealtimePriorityState
                + ", isMeshable=" + meshableState
                + ", isRequestDevice=" + isRequestDevice
                + "}")
    }


    companion object {
        /**
         * Living in the companion, this one Mutex is shared by every HomeDevice instance, and
         * JvmStatic exposes it to Java as a static getter.
         */
        @JvmStatic
        val companionMutex = Mutex()
    }
}
