/*
 * Timeline item for a box update entry. It shows the version, the update status and a device icon
 * chosen by model name. Clicking the item publishes an update-start event with the entry, and
 * clicking the footer opens the entry's info url in a viewing activity. The enabled, unread and
 * url flags are computed once at construction.
 */
package app.timeline.viewholder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import app.timeline.entry.BoxUpdateEntry
import app.timeline.events.StartFritzOsUpdateEvent
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.R
import icons.DeviceIconMapper

class ExternalLinkItem internal constructor(
    model: BoxUpdateEntry,
    eventHub: EventHub,
    adapterPosition: Int
) : TimelineItemHolder<BoxUpdateEntry>(model, eventHub, adapterPosition) {
    /**
     * Captured at construction; showsAvatar, isEnabled and isHighlighted return these values and
     * do not follow later changes to the entry.
     */
    private var unread = !model.isUpdated
    private var enabled: Boolean
    private var hasUrl: Boolean

    init {
        enabled = model.updateButtonEnabled
        hasUrl = !model.infoUrl.isNullOrBlank()
    }

    override fun onItemClick(view: View) {
        eventHub.publish(StartFritzOsUpdateEvent(model))
    }

    override fun getPrimaryText(context: Context): String {
        return when {
            // The hint is empty when the update can be started or is already installed; otherwise
            // it says no update is available.
            model.updateButtonEnabled || model.isUpdated -> ""
            else -> context.getString(R.string.update_unavailable_hint)
        }
    }

    override fun isHighlighted(): Boolean {
        return hasUrl
    }

    override fun getDetailText(context: Context): String {
        return context.getString(R.string.update_version, model.versionName)
    }

    override fun showsAvatar(): Boolean {
        return unread
    }

    override fun getIconInfo(context: Context): ItemIconConfig {
        val icon = ItemIconConfig()
        icon.iconRes = R.drawable.ic_update
        return icon
    }

    override fun getActionLabel(context: Context): String {
        return context.getString(R.string.update_action)
    }

    override fun getSecondaryIconInfo(context: Context): ItemIconConfig {
        val icon = ItemIconConfig()
        // The icon comes from DeviceIconMapper for the model name, in the colored medium size.
        icon.iconRes = DeviceIconMapper.getIconResId(model.modelName, DeviceIconMapper.IconSize.COLORED_MEDIUM)
        return icon
    }

    override fun getFooterText(context: Context): String {
        return context.getString(R.string.update_more_info)
    }

    override fun getStatusText(context: Context): String {
        return if (model.isUpdated) {
            context.getString(R.string.update_status_updated)
        } else {
            context.getString(R.string.update_status_available)
        }
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun onFooterClick(view: View) {
        val infoUrl = model.infoUrl
        // Null or blank urls are ignored. A url that no activity can handle makes startActivity
        // throw ActivityNotFoundException.
        if (!infoUrl.isNullOrBlank()) {
            val url = Intent(Intent.ACTION_VIEW)
            url.data = Uri.parse(infoUrl)
            ContextCompat.startActivity(view.context, url, null)
        }
    }
}
