/*
 * Specialises the shared file-backed smart home row for a SmartHomeThermostatEntry. The primary
 * text, the icon and the status are all chosen by the single isWindowOpen flag, and the detail
 * text is the actor name. Its iconResource is the placeholder the base class shows when no photo
 * file exists.
 */
package app.timeline.viewholder

import android.content.Context
import app.timeline.entry.SmartHomeThermostatEntry
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.R

/**
 * This class fills the timeline view for entries that represent
 * thermostat events.
 */
class VideoEntryItem(
    model: SmartHomeThermostatEntry,
    eventHub: EventHub,
    adapterPosition: Int
) : FileEntryItem<SmartHomeThermostatEntry>(model, eventHub, adapterPosition) {

    /**
     * Used by the inherited secondary icon logic only when the photo path does not name an
     * existing file; otherwise that path is shown instead.
     */
    override val iconResource: Int = R.drawable.ic_timeline_thermostat_placeholder

    override fun getPrimaryText(context: Context): String {
        // The same flag drives the icon and the status below, so these three values always
        // describe the same window state.
        if (model.isWindowOpen) {
            return context.getString(R.string.timeline_thermostat_window_open)
        } else {
            return context.getString(R.string.timeline_thermostat_window_closed)
        }
    }

    override fun getDetailText(context: Context): String {
        return model.actorName
    }

    override fun getIconInfo(context: Context): ItemIconConfig {
        val iconSettings = ItemIconConfig()
        iconSettings.iconRes =
            if (model.isWindowOpen) R.drawable.ic_timeline_thermostat_window_open else R.drawable.ic_timeline_thermostat_window_closed
        return iconSettings
    }

    override fun getStatusText(context: Context): String {
        return if (model.isWindowOpen) {
            context.getString(R.string.timeline_thermostat_status_window_open)
        } else {
            context.getString(R.string.timeline_thermostat_status_window_closed)
        }
    }
}
