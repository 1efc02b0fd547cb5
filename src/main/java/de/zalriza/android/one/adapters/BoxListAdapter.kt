/*
 * Lists stored boxes as radio rows, one of them marked as selected. Each bound row gets its
 * position as its tag and the shared click listener, so that listener can tell which row was
 * tapped and pass it to setSelectedPosition. setSelectedPosition does not redraw the list itself.
 * getSelectedBox returns the box of the marked row.
 */
package de.zalriza.android.one.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.models.BaseRecyclerEntry

/**
 * The stored boxes a VPN widget can switch; one of them is selected. Each row's tag is its
 * position, which the click listener reads.
 */
class BoxListAdapter(
    context: Context,
    entries: List<*>,
    private val onItemClickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each entry is cast when the adapter is built, so a list holding anything other than
     * BaseRecyclerEntry throws ClassCastException here rather than on binding.
     */
    private val entries: List<BaseRecyclerEntry<*>> = entries.map { it as BaseRecyclerEntry<*> }
    private val inflater = LayoutInflater.from(context)
    /**
     * NO_POSITION (-1) means nothing is selected, and getOrNull then yields null.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    /** The selected box, null while none is. */
    fun getSelectedBox(): TelbeVia? = entries.getOrNull(selectedPosition)?.value as? TelbeVia

    override fun getItemCount(): Int = entries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_widget_choose_device, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Unlike the safe cast in getSelectedBox, this cast throws if an entry's value is not a
        // TelbeVia.
        val box = entries[position].value as TelbeVia
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tv_actor_name).text = box.name
        // Only the row at selectedPosition is checked. Other rows show the new state only once
        // they are bound again.
        view.findViewById<RadioButton>(R.id.radio_button).isChecked = position == selectedPosition
        view.tag = position
        view.setOnClickListener(onItemClickListener)
    }
}
