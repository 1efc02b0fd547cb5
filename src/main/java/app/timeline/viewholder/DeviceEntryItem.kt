/*
 * Supplies the texts, icons, action label and click behaviour of a timeline row for a
 * NewDeviceEntry, deciding most of them by the entry's connection type. The overridden getters use
 * their Context only to resolve string or drawable resources, and they read the model without
 * changing it. Clicks and the action label group connection types the same way: WIFI, LAN and
 * POWERLINE lead to the network view, DECT and FON lead to the smart home view, and UNDEFINED
 * leads to neither. The primary icon depends on a registry match of identifier or model name, and
 * the secondary icon depends on the model name.
 */
package app.timeline.viewholder

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import app.timeline.entry.NewDeviceEntry
import app.timeline.events.OpenNetworkDeviceEvent
import app.timeline.events.OpenSmartHomeEvent
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.R
import icons.DeviceIconMapper
import welvinex.OuiRegistry

/**
 * This class fills the common timeline view elements for entries that represent
 * a device.
 */
class DeviceEntryItem(
    entry: NewDeviceEntry,
    eventHub: EventHub,
    adapterPosition: Int
) : TimelineItemHolder<NewDeviceEntry>(entry, eventHub, adapterPosition) {

    /**
     * Get the label for the connection type of the device.
     *
     * @param context The context which can be used to get resources.
     *
     * @return the connection type label.
     */
    private fun typeLabel(context: Context): String {
        // The when is an exhaustive expression over the enum, so a new connection type stops
        // compilation here until a label is assigned.
        return when (model.connectionType) {
            NewDeviceEntry.ConnectionType.WIFI -> context.getString(R.string.timeline_device_type_wifi)
            NewDeviceEntry.ConnectionType.DECT -> context.getString(R.string.timeline_device_type_dect)
            NewDeviceEntry.ConnectionType.LAN -> context.getString(R.string.timeline_device_type_lan)
            NewDeviceEntry.ConnectionType.POWERLINE -> context.getString(R.string.timeline_device_type_powerline)
            NewDeviceEntry.ConnectionType.FON -> context.getString(R.string.timeline_device_type_fon)
            NewDeviceEntry.ConnectionType.UNDEFINED -> context.getString(R.string.timeline_device_type_undefined)
        }
    }

    override fun onItemClick(view: View) {
        // UNDEFINED reaches the empty else branch, so clicking such a row publishes no event.
        when (model.connectionType) {
            NewDeviceEntry.ConnectionType.WIFI, NewDeviceEntry.ConnectionType.LAN, NewDeviceEntry.ConnectionType.POWERLINE -> eventHub.publish(OpenNetworkDeviceEvent())
            NewDeviceEntry.ConnectionType.DECT, NewDeviceEntry.ConnectionType.FON -> eventHub.publish(
                OpenSmartHomeEvent()
            )
            else -> {
            }
        }
    }

    /**
     * Get the drawable for the device item based on its connection type.
     *
     * @param context The context which can be used to get resources.
     *
     * @return the drawable id.
     */
    @DrawableRes
    override fun getLayoutId(context: Context): Int {
        // Returns a drawable resource chosen per connection type rather than a layout; for
        // example, POWERLINE yields ic_timeline_powerline.
        return when (model.connectionType) {
            NewDeviceEntry.ConnectionType.WIFI -> R.drawable.ic_timeline_wifi
            NewDeviceEntry.ConnectionType.DECT -> R.drawable.ic_timeline_dect
            NewDeviceEntry.ConnectionType.LAN -> R.drawable.ic_timeline_lan
            NewDeviceEntry.ConnectionType.POWERLINE -> R.drawable.ic_timeline_powerline
            NewDeviceEntry.ConnectionType.FON -> R.drawable.ic_timeline_fon
            NewDeviceEntry.ConnectionType.UNDEFINED -> R.drawable.ic_timeline_undefined
        }
    }

    override fun getPrimaryText(context: Context): String {
        val typeLabel = typeLabel(context)
        // The hint is appended after a blank line only when the URL is non-blank and the device is
        // not a guest. For example, a LAN device with a URL shows the LAN label, two newlines,
        // then the hint, while a guest with the same URL shows only the label.
        val webUrl =
            if (model.webInterfaceUrl.isNullOrBlank() || model.isGuest) "" else "\n\n" + context.getString(
                R.string.timeline_device_web_interface_hint
            )
        return typeLabel + webUrl
    }

    override fun getDetailText(context: Context): String {
        return model.deviceName
    }

    override fun showsAvatar(): Boolean {
        return true
    }

    override fun getIconInfo(context: Context): ItemIconConfig {
        val iconSettings = ItemIconConfig()
        // A match on either the identifier or the model name is enough for the vendor icon; when
        // both checks fail, the generic icon is used.
        if (OuiRegistry.matchesMacAddress(model.identifier) || OuiRegistry.matchesModelName(
                model.modelName
            )
        ) {
            iconSettings.iconRes = R.drawable.ic_timeline_device_vendor
        } else {
            iconSettings.iconRes = R.drawable.ic_timeline_device_generic
        }

        return iconSettings
    }

    override fun getActionLabel(context: Context): String {
        return when (model.connectionType) {
            NewDeviceEntry.ConnectionType.WIFI, NewDeviceEntry.ConnectionType.LAN, NewDeviceEntry.ConnectionType.POWERLINE -> context.getString(
                R.string.timeline_action_show_network
            )
            NewDeviceEntry.ConnectionType.DECT, NewDeviceEntry.ConnectionType.FON -> context.getString(
                R.string.timeline_action_show_smart_home
            )
            // UNDEFINED gets an empty label, matching the click handler that publishes nothing for
            // this type.
            NewDeviceEntry.ConnectionType.UNDEFINED -> ""
        }
    }

    override fun getSecondaryIconInfo(context: Context): ItemIconConfig {
        val secondaryIconSettings = ItemIconConfig()
        secondaryIconSettings.iconRes =
            DeviceIconMapper.getIconResId(model.modelName, DeviceIconMapper.IconSize.COLORED_MEDIUM)
        return secondaryIconSettings
    }

    override fun isSelectable(): Boolean {
        return true
    }

    override fun getStatusText(context: Context): String {
        // The guest flag also decides the status line, just as it suppresses the web interface
        // hint in the primary text.
        return if (model.isGuest) {
            context.getString(R.string.timeline_device_status_guest)
        } else {
            context.getString(R.string.timeline_device_status_default)
        }
    }
}
