package app.timeline.viewholder

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import app.timeline.entry.SmartHomeActorEntry
import app.timeline.events.OpenSmartHomeEvent
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.R
import java.io.File

/**
 * Base implementation of entries whose secondary icon is an image file if one exists.
 *
 * @param <T> The entry type.
 */
abstract class FileEntryItem<T : SmartHomeActorEntry>(
    entry: T,
    eventHub: EventHub,
    adapterPosition: Int
) : TimelineItemHolder<T>(entry, eventHub, adapterPosition) {

    override fun showsAvatar(): Boolean {
        return true
    }

    /**
     * Every file-backed entry shares this action label and click target, and both lead to smart
     * home.
     */
    override fun getActionLabel(context: Context): String {
        return context.getString(R.string.timeline_action_show_smart_home)
    }

    override fun onItemClick(view: View) {
        eventHub.publish(OpenSmartHomeEvent())
    }

    override fun getSecondaryIconInfo(context: Context): ItemIconConfig {
        val secondaryIconSettings = ItemIconConfig()
        // With no file at photoPath, the subclass placeholder icon is used. Otherwise no icon
        // resource is set: the path goes into label with isFlagged set.
        if (!File(model.photoPath).exists()) {
            secondaryIconSettings.iconRes = iconResource
        } else {
            secondaryIconSettings.label = model.photoPath
            secondaryIconSettings.flagged = true
        }
        return secondaryIconSettings
    }

    /**
     * Get the icon to display for entries of this kind.
     *
     * @return the icon resource to show.
     */
    @get:DrawableRes
    abstract val iconResource: Int
}
