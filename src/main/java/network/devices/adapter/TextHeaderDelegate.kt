/*
 * Renders TextItem entries as plain text dividers by inflating data_model_divider and writing the
 * item's text into its text_view. isForViewType claims entries by their type. The base class then
 * hands onBindViewHolder the item already typed as TextItem. The view holder looks up its TextView
 * once, so each bind only sets the text.
 */
package network.devices.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class TextHeaderDelegate :
    AbsListItemAdapterDelegate<TextItem, ListItem, TextHeaderDelegate.TextHeaderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): TextHeaderViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.data_model_divider, parent, false)
        return TextHeaderViewHolder(
            view
        )
    }

    override fun isForViewType(item: ListItem, items: List<ListItem>, position: Int) =
        item is TextItem

    /**
     * Payloads are ignored, so the full text is set again on every bind.
     */
    override fun onBindViewHolder(item: TextItem, holder: TextHeaderViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    class TextHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(R.id.text_view)

        fun bind(item: TextItem) {
            titleView.text = item.text
        }
    }
}
