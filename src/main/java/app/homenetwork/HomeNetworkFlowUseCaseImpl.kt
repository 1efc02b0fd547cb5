/*
 * Supplies connection status by returning the device state source's flow directly, with no
 * mapping, filtering or caching added.
 */
package app.homenetwork

import app.domain.devices.DeviceStateSource
import kotlinx.coroutines.flow.Flow
import mesh.ConnectionStatus

class HomeNetworkFlowUseCaseImpl(private val repository: DeviceStateSource) : HomeNetworkFlowUseCase {

    override fun observeStates(): Flow<ConnectionStatus?> {
        return repository.observeDeviceStates()
    }


}
