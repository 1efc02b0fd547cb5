/*
 * Source of the associated-device entries that AppInfo reports to the logger.
 */
package de.zalriza.android.one.utils

import de.zalriza.android.fundamentals.logger.AppInfoProvider

interface DeviceMetaDataProvider {
    fun getAllAssociatedDevices(): Collection<AppInfoProvider.AssociatedDevice>
}
