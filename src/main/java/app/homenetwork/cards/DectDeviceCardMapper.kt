/*
 * Turns a DectDevice into a NetworkDeviceCardModel. Every derived value flows from getDeviceType:
 * DECT_ULE maps to DECT and HANDSET to FON, and any other class becomes DECT when registered and
 * FON otherwise. That category picks both the icon pair and the single connection entry. The name
 * falls back from displayName to the MAC address, then to a generic unknown string.
 */
package app.homenetwork.cards

import android.content.Context
import app.connection.ui.Connection
import app.connection.ui.NetworkDeviceCardModel
import app.network4.DeviceCategory
import app.network4.DeviceType
import de.zalriza.android.one.commondata.models.homenetwork.DectDevice

object DectDeviceCardMapper {
    /**
     * Build a [NetworkDeviceCardModel] for a given [DectDevice].
     */
    fun DectDevice.toCard(context: Context): NetworkDeviceCardModel {
        // Both branches of getIconResIds use the same tint, so only the drawable depends on the
        // device category.
        val (deviceIconRes, iconTintColorRes) = getIconResIds()
        return NetworkDeviceCardModel.Builder()
            .icon(deviceIconRes)
            .iconTint(iconTintColorRes)
            .friendlyName(getDisplayName(context))
            .connections(getFeatures())
            .build()
    }

    fun DectDevice.getDeviceType() = when (deviceClass) {
        DeviceType.DECT_ULE -> DeviceCategory.DECT
        DeviceType.HANDSET -> DeviceCategory.FON
        else -> getDectDeviceType()
    }

    fun DectDevice.getDisplayName(context: Context) = displayName
        ?: getMacAddress()
        ?: context.getString(R.string.generic_unknown)

    fun DectDevice.getFeatures(): List<Connection> {
        val dectConnection = listOf(Connection.SmartHomeConnection())
        val fonConnection = listOf(Connection.PhoneConnection())
        // Exactly one connection is returned: smart home for DECT, and phone for every other
        // category.
        return when (getDeviceType()) {
            DeviceCategory.DECT -> dectConnection
            else -> fonConnection
        }
    }

    fun DectDevice.getIconResIds() =
        when (getDeviceType()) {
            DeviceCategory.DECT -> Pair(R.drawable.ic_smarthome, R.color.berryRed)
            else -> Pair(R.drawable.ic_fon, R.color.berryRed)
        }

    /**
     * Reached only for device classes other than DECT_ULE and HANDSET.
     */
    private fun DectDevice.getDectDeviceType() = if (isRegistered) DeviceCategory.DECT else DeviceCategory.FON
}
