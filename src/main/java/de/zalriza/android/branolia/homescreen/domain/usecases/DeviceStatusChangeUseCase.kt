package de.zalriza.android.branolia.homescreen.domain.usecases

import app.home.model.DeviceAction
import app.home.model.HomeNetworkDevice
import de.zalriza.android.branolia.core.domain.ParameterizedComponent

/**
 * Use case that handles device status changes.
 *
 * Responsible for processing device management actions (like blocking, priority changes).
 *
 * Does not return any data.
 */
interface DeviceStatusChangeUseCase : ParameterizedComponent {
    /**
     * Processes one management action for the given device. No result is returned to the caller.
     */
    fun onStatusChanged(
        device: HomeNetworkDevice,
        changedStatus: DeviceAction,
    )
}
