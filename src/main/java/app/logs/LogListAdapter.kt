/*
 * Shows already formatted log strings in a RecyclerView, one data-bound row per string.
 * onCreateViewHolder inflates the row layout into a BindingViewHolder. onBindViewHolder creates a
 * fresh LogListEntry for each bind, attaches it to the row, then sets the string.
 */
package app.logs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import databinding.LogListEntryBinding as LogEntryBinding
import logging.LayoutIds

class LogListAdapter(private val entries: List<String>) : RecyclerView.Adapter<BindingViewHolder<LogEntryBinding>>() {
    
    override fun onBindViewHolder(holder: BindingViewHolder<LogEntryBinding>, position: Int) {
        val item = LogListEntry()
        holder.binding.setLogListEntry(item)
        // The text is set after the item is attached, so the change notification reaches the bound
        // row.
        item.setLogListEntry(entries[position])
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<LogEntryBinding> {
        val inflater = LayoutInflater.from(parent.context)
        val binding =
            DataBindingUtil.inflate<LogEntryBinding>(inflater, LayoutIds.logEntry, parent, false)
        return BindingViewHolder(binding)
    }
    
    override fun getItemCount(): Int {
        return entries.size
    }
}
