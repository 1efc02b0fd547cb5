package homescreen

import app.home.model.HomeNetworkDevice
import de.zalriza.android.branolia.core.domain.DomainObject
import de.zalriza.android.branolia.core.domain.DomainResult
import kotlinx.coroutines.flow.Flow

/**
 * Data repository to interact with devices in the home network
 */
interface DeviceRepository : DomainObject {

    /**
     * Observer of devices in the home network.
     * [considerRequestFinished] sets when a request counts as finished.
     */
    fun observeDevices(considerRequestFinished: LoadSource): Flow<DomainResult<List<HomeNetworkDevice>>>

    /**
     * Loader for home network devices
     */
    fun observeDeviceList(): Flow<DomainResult<List<HomeNetworkDevice>>>

    /**
     * Observe active state
     */
    fun observeConnectionState(): Flow<ActiveState>

    /**
     * renames a device
     *
     * @param deviceIpAddress the IP address of the device to rename
     * @param newName the new name of the device
     */
    fun renameDevice(deviceIpAddress: String, newName: String)

    /**
     * locks the internet access of a device
     *
     * @param deviceIpAddress the IP address of the device to lock
     */
    fun lockDevice(deviceIpAddress: String)

    /**
     * unlocks the internet access of a device
     *
     * @param deviceIpAddress the IP address of the device to unlock
     */
    fun unlockDevice(deviceIpAddress: String)

    /**
     * switches realtime prioritisation on for a device
     *
     * @param deviceIpAddress the IP address of the device
     */
    fun prioritizeDevice(deviceIpAddress: String)

    /**
     * switches realtime prioritisation off for a device
     *
     * @param deviceIpAddress the IP address of the device
     */
    fun deprioritizeDevice(deviceIpAddress: String)

    /**
     * adds online time to a device that parental controls lock
     *
     * @param deviceIpAddress the IP address of the device
     */
    fun addOnlineTime(deviceIpAddress: String)
}
