/*
 * Shows section headers and device or group rows from one list of entries, picking the layout by
 * each entry's view type. The selection is a row position that only a device or group row can
 * take. Rows read it when they are bound, so a caller that changes it must notify the adapter for
 * the radio buttons to follow.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.database.models.SmartHomeBase
import de.zalriza.android.one.models.BaseRecyclerEntry
import de.zalriza.android.one.models.widget.RecyclerEntryHeader

/**
 * The smart home devices and groups a switch widget can show, under their section titles; one of
 * them is selected. Each row's tag is its position, which the click listener reads.
 */
class DeviceListAdapter(
    context: Context,
    entries: List<*>,
    private val onEntryClickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every element must be a BaseRecyclerEntry; any other element fails this cast when the
     * adapter is built.
     */
    private val entries: List<BaseRecyclerEntry<*>> = entries.map { it as BaseRecyclerEntry<*> }
    private val inflater = LayoutInflater.from(context)
    private var selectedPosition = RecyclerView.NO_POSITION

    fun setSelectedPosition(position: Int) {
        // A position out of range or on a header row is ignored and the previous selection stays.
        if (entries.getOrNull(position)?.value is SmartHomeBase) {
            selectedPosition = position
        }
    }

    /** The selected device or group, null while none is. */
    val selectedEntry: SmartHomeBase?
        get() = entries.getOrNull(selectedPosition)?.value as? SmartHomeBase

    override fun getItemCount(): Int = entries.size

    override fun getItemViewType(position: Int): Int = entries[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == RecyclerEntryHeader.VIEW_TYPE) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_widget_choose_header, parent, false)) {}
        } else {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_widget_choose_device, parent, false)) {}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val value = entries[position].value
        val view = holder.itemView
        if (value is SmartHomeBase) {
            view.findViewById<TextView>(R.id.tv_actor_name).text = value.name
            view.findViewById<RadioButton>(R.id.radio_button).isChecked = position == selectedPosition
            view.tag = position
            view.setOnClickListener(onEntryClickListener)
        } else {
            // A header row shows its entry's value as text; a null value gives an empty header.
            view.findViewById<TextView>(R.id.tv_header).text = value?.toString()
        }
    }
}
