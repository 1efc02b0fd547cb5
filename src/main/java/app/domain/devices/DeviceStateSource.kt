/*
 * Domain contract that exposes device connection status as a Kotlin Flow, which callers collect to
 * receive updates.
 */
package app.domain.devices

import de.zalriza.android.branolia.core.domain.DomainObject
import kotlinx.coroutines.flow.Flow
import mesh.ConnectionStatus

interface DeviceStateSource : DomainObject {
    fun observeDeviceStates(): Flow<ConnectionStatus>
}
