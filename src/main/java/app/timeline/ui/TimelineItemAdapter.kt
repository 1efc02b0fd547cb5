/*
 * RecyclerView adapter that lists a timeline's filter presets, binding each through a
 * FilterPresetHolder that wraps the preset and the timeline's event hub. items is a snapshot of
 * timeline.configuration.groups taken at construction and refreshed only by reloadItems.
 */
package app.timeline.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.timeline.viewholder.FilterPresetHolder
import de.zalriza.android.adc.timeline.FilterPreset
import de.zalriza.android.adc.timeline.Timeline
import de.zalriza.android.adc.timeline.TimelineEntryTypes
import app.viewholder.DeviceViewHolder

class TimelineItemAdapter(private val timeline: Timeline) :
    RecyclerView.Adapter<DeviceViewHolder>() {

    private var items: List<FilterPreset> = timeline.configuration.groups

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val filter = items[position]
        // The event hub is force-unwrapped, so binding throws if the timeline has no hub at that
        // moment.
        holder.bind(FilterPresetHolder(filter, timeline.eventHub!!))
    }

    override fun onCreateViewHolder(parent: ViewGroup, layoutId: Int): DeviceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layoutId, parent, false)!!
        return DeviceViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Swaps in the current groups without notifying RecyclerView.
     */
    fun reloadItems() {
        items = timeline.configuration.groups
    }

    override fun getItemId(position: Int): Long {
        // Presets with equal hash codes receive the same item id.
        return items[position].hashCode().toLong()
    }


    override fun getItemViewType(position: Int): Int {
        // Every row uses this one type, which onCreateViewHolder inflates as a layout id.
        return TimelineEntryTypes.FILTER_PRESET
    }
}
