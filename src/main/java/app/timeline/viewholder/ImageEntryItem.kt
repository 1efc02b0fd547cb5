/*
 * Specialises the shared file-backed smart home row for a SmartHomeSwitchEntry. The inherited
 * secondary icon falls back to iconResource when no photo file exists, and the detail text and
 * primary icon both follow actorState.
 */
package app.timeline.viewholder

import android.content.Context
import app.timeline.entry.SmartHomeSwitchEntry
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.R

/**
 * This class fills the timeline view for entries that represent
 * actor operations.
 */
class ImageEntryItem(
    entry: SmartHomeSwitchEntry,
    eventHub: EventHub,
    adapterPosition: Int
) : FileEntryItem<SmartHomeSwitchEntry>(
    entry,
    eventHub,
    adapterPosition
) {

    /**
     * Shown by the inherited secondary icon logic only when the entry's photo path does not point
     * to an existing file.
     */
    override val iconResource: Int = R.drawable.ic_timeline_actor_placeholder

    override fun getDetailText(context: Context): String {
        // Only actorState 0 counts as off; any other value, negatives included, shows as on. The
        // actor name is passed as the argument of the string.
        if (model.actorState == 0) {
            return context.getString(R.string.timeline_actor_detail_off, model.actorName)
        } else {
            return context.getString(R.string.timeline_actor_detail_on, model.actorName)
        }
    }

    override fun getIconInfo(context: Context): ItemIconConfig {
        val iconSettings = ItemIconConfig()
        iconSettings.iconRes =
            if (model.actorState == 0) R.drawable.ic_timeline_actor_off else R.drawable.ic_timeline_actor_on
        return iconSettings
    }

    override fun getStatusText(context: Context): String {
        return context.getString(R.string.timeline_actor_status)
    }
}
