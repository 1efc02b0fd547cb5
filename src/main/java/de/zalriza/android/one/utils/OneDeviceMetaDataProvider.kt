/*
 * Reports the current box as the single associated device, or none when the repository has no
 * current box.
 */
package de.zalriza.android.one.utils

import de.zalriza.android.fundamentals.logger.AppInfoProvider
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import boxconfig.FritzBoxConfigurator as TelbeViaConfigurator
import kotlinx.coroutines.runBlocking

class OneDeviceMetaDataProvider(
    private val telbeViaRepository : TelbeViaStore = RepositoryProvider.getTelbeViaRepository()
) : DeviceMetaDataProvider {

    override fun getAllAssociatedDevices(): Collection<AppInfoProvider.AssociatedDevice> {
        var devices = emptyList<AppInfoProvider.AssociatedDevice>()
        // Blocks the calling thread until getCurrent completes. An entry holds the box's external
        // IP, its configurator display name and its auto-update flag.
        runBlocking {
            val box = telbeViaRepository.getCurrent()
            box?.also {
                val name = TelbeViaConfigurator.getDisplayName(box)
                devices = listOf(
                    AppInfoProvider.AssociatedDevice(box.externalIp, name, box.isAutoUpdateEnabled)
                )
            }
        }
        return devices
    }
}
