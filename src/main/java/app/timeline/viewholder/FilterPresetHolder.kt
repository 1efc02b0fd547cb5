/*
 * Binding holder for one filter preset. It exposes the preset's label as count, resolves the
 * preset's icon and falls back to a default drawable when the id is 0. On click it publishes
 * FilterPresetSelectedEvent with the preset.
 */
package app.timeline.viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.timeline.events.FilterPresetSelectedEvent
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.FilterPreset
import de.zalriza.android.adc.timeline.R

class FilterPresetHolder(
    private val filterPreset: FilterPreset,
    private val eventHub: EventHub
) {
    private val iconRes: Int

    val count: Int

    init {
        this.count = filterPreset.label
        this.iconRes = filterPreset.icon
    }

    fun getIconDrawable(context: Context): Drawable? {
        // Zero means the preset has no icon of its own, so the shared default preset icon is used.
        return if (iconRes == 0) {
            ContextCompat.getDrawable(context, R.drawable.ic_filter_preset_default)
        } else ContextCompat.getDrawable(context, iconRes)
    }

    fun onClick(view: View) {
        eventHub.publish(FilterPresetSelectedEvent(filterPreset))
    }
}
