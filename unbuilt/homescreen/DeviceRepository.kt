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
     * blocks a device
     *
     * @param deviceIpAddress the IP address of the device to block
     */
    fun blockDevice(deviceIpAddress: String)

    /**
     * unblocks the device
     *
     * @param deviceIpAddress the IP address of the device to unblock
     */
    fun unblockDevice(deviceIpAddress: String)

    /**
     * removes the device from the home box
     *
     * @param deviceIpAddress the IP address of the device
     */
    fun removeDevice(deviceIpAddress: String)

    /**
     * refresh the device information from the home box
     *
     * @param deviceIpAddress the IP address of the device
     */
    fun refreshDevice(deviceIpAddress: String)

    /**
     * add device to home network
     *
     * @param deviceIpAddress the IP address of the device
     */
    fun addDevice(deviceIpAddress: String)
}
