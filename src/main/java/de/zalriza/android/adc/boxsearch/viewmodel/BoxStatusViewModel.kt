/*
 * Turns one box's stored connectivity state into what a status row shows: an icon, a status text,
 * a color, the IP, a display name and whether the box counts as reachable. Every method reads the
 * BoxInfo given at construction and keeps no state of its own, so results change only when that
 * object changes. Texts for limited or outdated boxes come from product-specific string arrays,
 * while gateway and needs-setup texts are single strings.
 */
package de.zalriza.android.adc.boxsearch.viewmodel

import android.content.Context
import compat.ColorResolver
import de.zalriza.android.adc.boxutils.models.BoxInfo
import de.zalriza.android.adc.boxutils.models.BoxInfo.ConnectivityType
import icons.DeviceIconMapper
import icons.DeviceIconMapper.IconSize
import status.StatusMessage
import app.product.ProductStringHelper
import res.ColorIds
import res.ErrorStringIds
import res.StringIds

class BoxStatusViewModel(
    private val boxInfo: BoxInfo,
) {

    /**
     * Picks this model's variant from a product-specific string array; no mesh flag is passed
     * here, and the !! throws a NullPointerException if nothing is selected.
     */
    private fun resolveStringArray(
        context: Context,
        stringArrayId: Int,
    ): String {
        val stringHelper = ProductStringHelper
        val stringArray: Array<String> = context.resources.getStringArray(stringArrayId)
        return stringHelper.selectByProductType(stringArray, boxInfo.modelName)!!
    }

    fun getStatus(): StatusMessage {
        val message = StatusMessage()
        val mapper = DeviceIconMapper
        // Looks the icon up by the formatted model name rather than the raw one; without a match
        // it falls back to the default colored medium icon.
        message.icon = mapper.getIconResId(
            boxInfo.getFormattedModelName(),
            IconSize.COLORED_MEDIUM,
        )
        if (message.icon == null) {
            message.icon = mapper.defaultIconResIds[IconSize.COLORED_MEDIUM]
        }
        return message
    }

    fun getStatusText(context: Context): String {
        // UNDEFINED, the only connectivity value not listed, yields an empty string.
        return when (boxInfo.connectivity) {
            ConnectivityType.GATEWAY -> context.getString(StringIds.statusGateway)
            ConnectivityType.OLD_OS -> resolveStringArray(context, ErrorStringIds.statusOldOs)
            ConnectivityType.LIMITED_TR64_DISABLED -> resolveStringArray(
                context,
                ErrorStringIds.statusTr64Disabled
            )

            ConnectivityType.LIMITED_UPNP_DISABLED -> resolveStringArray(
                context,
                ErrorStringIds.statusUpnpDisabled
            )

            ConnectivityType.LIMITED_NETWORK -> resolveStringArray(context, ErrorStringIds.statusLimitedNetwork)
            ConnectivityType.NEEDS_SETUP -> context.getString(StringIds.statusNeedsSetup)
            else -> ""
        }
    }

    fun getStatusColor(context: Context): Int {
        // Gateway and needs-setup share one color, the four limited or outdated states share
        // another, and UNDEFINED gets the default color.
        return when (boxInfo.connectivity) {
            ConnectivityType.GATEWAY,
            ConnectivityType.NEEDS_SETUP,
            -> ColorResolver.getColor(context, ColorIds.statusGateway)

            ConnectivityType.OLD_OS,
            ConnectivityType.LIMITED_TR64_DISABLED,
            ConnectivityType.LIMITED_UPNP_DISABLED,
            ConnectivityType.LIMITED_NETWORK,
            -> ColorResolver.getColor(context, ColorIds.statusLimited)

            else -> ColorResolver.getColor(context, ColorIds.statusDefault)
        }
    }

    fun getIp(): String {
        return boxInfo.ip
    }

    fun getDisplayName(): String? {
        return if (boxInfo.friendlyName == boxInfo.modelName) {
            boxInfo.getFormattedModelName()
        } else {
            boxInfo.friendlyName
        }
    }

    fun isReachable(): Boolean {
        // The when has no else, so it must list every connectivity value and a new value must be
        // added here; only UNDEFINED counts as unreachable.
        return when (boxInfo.connectivity) {
            ConnectivityType.GATEWAY,
            ConnectivityType.OLD_OS,
            ConnectivityType.LIMITED_TR64_DISABLED,
            ConnectivityType.LIMITED_UPNP_DISABLED,
            ConnectivityType.LIMITED_NETWORK,
            ConnectivityType.NEEDS_SETUP,
                -> true

            ConnectivityType.UNDEFINED -> false
        }
    }
}
