/*
 * RecyclerView adapter over TimelineEntry objects whose view models come from a TimelineItemCache.
 * The entry list is guarded by the adapter's own monitor, and outside readers get copies. Each
 * entry's viewType also serves as the layout resource that is inflated. removeEntry and
 * replaceEntries change the list without notifying RecyclerView.
 */
package app.timeline.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.timeline.entry.TimelineEntry
import app.viewholder.GenericViewHolder
import timelineitems.TimelineItemCache

class TimelineEntryAdapter(
    private val viewModelFactory: TimelineItemCache
) : RecyclerView.Adapter<GenericViewHolder>() {

    private val entries = mutableListOf<TimelineEntry>()

    val allEntries: List<TimelineEntry>
        /**
         * Returns a copy taken under the lock, so callers can iterate it while the adapter's list
         * changes.
         */
        @Synchronized get() = entries.toList()

    fun refreshEntry(entry: TimelineEntry) {
        // The position comes from that copy; an entry that is not present is ignored and triggers
        // no notification.
        val index = allEntries.indexOf(entry)
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    @Synchronized
    fun removeEntry(entry: TimelineEntry):Boolean{
        return entries.remove(entry)
    }

    override fun getItemId(position: Int): Long = synchronized(this) {
        entries[position].id
    }

    @Synchronized
    override fun getItemViewType(position: Int): Int {
        return entries[position].viewType
    }

    /**
     * layoutId is the value getItemViewType returned, which is the entry's viewType, passed
     * straight to DataBindingUtil as a layout resource.
     */
    override fun onCreateViewHolder(parent: ViewGroup, layoutId: Int): GenericViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), layoutId, parent, false)!!
        return GenericViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GenericViewHolder, position: Int) {
        val entry = synchronized(this) { entries[position] }
        var item = viewModelFactory.getItem(entry, position)
        // Only UninitializedPropertyAccessException leads to the rebuild, and only once; a second
        // failure propagates to the caller.
        try {
            holder.bind(item)
        } catch (ex: UninitializedPropertyAccessException) {
            // remove the broken item from the cache and create it again
            viewModelFactory.removeItem(entry)
            item = viewModelFactory.getItem(entry, position)
            holder.bind(item)
        }
        // The view is bound after the holder binding succeeds, using whichever item was bound
        // last.
        item.bindView(holder.itemView)
    }

    @Synchronized
    override fun getItemCount(): Int = entries.size

    @Synchronized
    fun replaceEntries(newEntries: List<TimelineEntry>) {
        entries.clear()
        entries.addAll(newEntries)
        // remove null entries
        val iterator = entries.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove()
            }
        }
    }
}
