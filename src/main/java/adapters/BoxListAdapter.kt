/*
 * Keeps the found boxes in an insertion-ordered set with at most one entry per macA, so a box
 * reported again replaces its row instead of adding one. While searching is set, one more row
 * follows the boxes. Every change to the set or the flag redraws the whole list with
 * notifyDataSetChanged, and a row is bound by walking the set to its position.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.zalriza.android.adc.boxsearch.viewmodel.BoxStatusViewModel
import de.zalriza.android.adc.boxutils.models.BoxInfo
import de.zalriza.android.branolia2.R

/**
 * The boxes of the box list (BoxListFragment), in the order they were found, each with its
 * picture, name, status and address; a tap selects the box. While the search runs, a last row
 * tells so.
 */
class BoxListAdapter(private val onBoxSelected: (BoxInfo) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val boxes = LinkedHashSet<BoxInfo>()
    private var searching = false

    /** The boxes shown, in their order. */
    val items: Set<BoxInfo>
        get() = LinkedHashSet(boxes)

    fun addItem(boxInfo: BoxInfo) {
        // a newer report of the same box replaces the shown one
        boxes.removeIf { it.macA == boxInfo.macA }
        // Adding after the removal puts the box at the end, so a box reported again moves to the
        // last row: with A, B, C shown, a new report of A gives B, C, A.
        boxes.add(boxInfo)
        notifyDataSetChanged()
    }

    fun removeItem(boxInfo: BoxInfo) {
        // Redraws only when a box with that macA was there; an unknown box leaves the list as it
        // is.
        if (boxes.removeIf { it.macA == boxInfo.macA }) {
            notifyDataSetChanged()
        }
    }

    fun clearItems() {
        boxes.clear()
        notifyDataSetChanged()
    }

    fun submitList(newBoxes: Set<BoxInfo>) {
        boxes.clear()
        // When several boxes in newBoxes share a macA, only the first in its order is kept: A1, B,
        // A2 with A1 and A2 on one macA shows A1, B.
        newBoxes.forEach { box ->
            if (boxes.none { it.macA == box.macA }) boxes.add(box)
        }
        notifyDataSetChanged()
    }

    fun setSearching(isSearching: Boolean) {
        // Repeated calls with the same value do not redraw.
        if (searching != isSearching) {
            searching = isSearching
            notifyDataSetChanged()
        }
    }

    fun isNotSearching(): Boolean = !searching

    /**
     * The searching row adds one to the count: three boxes while searching give four rows, and
     * position 3 is the searching row.
     */
    override fun getItemCount(): Int = boxes.size + if (searching) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < boxes.size) TYPE_BOX else TYPE_SEARCHING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_BOX) {
            BoxViewHolder(inflater.inflate(R.layout.box_list_item, parent, false))
        } else {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.box_list_searching_item, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The searching row has nothing to bind; a box row takes the box at its position, found by
        // walking the set from its start.
        if (holder is BoxViewHolder) {
            holder.bind(boxes.elementAt(position))
        }
    }

    private inner class BoxViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon: ImageView = view.findViewById(R.id.box_item_icon)
        private val name: TextView = view.findViewById(R.id.box_item_name)
        private val status: TextView = view.findViewById(R.id.box_item_status)
        private val ip: TextView = view.findViewById(R.id.box_item_ip)

        fun bind(boxInfo: BoxInfo) {
            val context = itemView.context
            val statusViewModel = BoxStatusViewModel(boxInfo)
            statusViewModel.getStatus().icon?.let { icon.setImageResource(it) }
            name.text = statusViewModel.getDisplayName()
            status.text = statusViewModel.getStatusText(context)
            status.setTextColor(statusViewModel.getStatusColor(context))
            ip.text = statusViewModel.getIp()
            // The listener is set again on each bind, so a recycled row reports the box it shows
            // now.
            itemView.setOnClickListener { onBoxSelected(boxInfo) }
        }
    }

    private companion object {
        const val TYPE_BOX = 0
        const val TYPE_SEARCHING = 1
    }
}
