/*
 * Forwards device management actions to the repository. Each action becomes at most one repository
 * call, keyed by the device's IP address. Nothing is returned, so callers get no result or error
 * back from this method.
 */
package de.zalriza.android.branolia.homescreen.domain.usecases

import app.home.model.DeviceAction
import app.home.model.HomeNetworkDevice
import app.home.model.StatusTag
import homescreen.DeviceRepository

/**
 * Implementation of [DeviceStatusChangeUseCase] that forwards device management actions
 * (like blocking, priority changes) to the [DeviceRepository].
 */
class DeviceStatusChangeUseCaseImpl(
    private val homeNetworkSectionRepository: DeviceRepository,
) : DeviceStatusChangeUseCase {

    override fun onStatusChanged(
        device: HomeNetworkDevice,
        changedStatus: DeviceAction,
    ) {
        // A device with a null IP address drops every action without notice, because each
        // repository call needs the address.
        device.ipAddress?.let {
            when (changedStatus) {
                DeviceAction.ENABLE_PRIO -> {
                    homeNetworkSectionRepository.prioritizeDevice(it)
                }
                DeviceAction.DISABLE_PRIO -> {
                    homeNetworkSectionRepository.deprioritizeDevice(it)
                }
                DeviceAction.ENABLE_LOCK -> {
                    homeNetworkSectionRepository.lockDevice(it)
                }
                DeviceAction.DISABLE_LOCK -> {
                    homeNetworkSectionRepository.unlockDevice(it)
                }
                // RENAME sends the title the device object already holds, so the caller must set
                // the new title on the device before calling.
                DeviceAction.RENAME -> {
                    homeNetworkSectionRepository.renameDevice(it, device.title)
                }
                // Extra online time is requested only for devices locked by parental controls. For
                // any other device this action does nothing.
                DeviceAction.ADD_ONLINE_TIME -> {
                    if (device.hasStatusTag(StatusTag.INTERNET_LOCKED_PARENTAL_CONTROLS)) {
                        homeNetworkSectionRepository.addOnlineTime(it)
                    }
                }
            }
        }
    }

}
