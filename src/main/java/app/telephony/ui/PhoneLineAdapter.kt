/*
 * RecyclerView adapter that shows a fixed list of OpenSourceLibrary items, one inflated list-item
 * row per entry, each bound through OpenSourceLibraryViewHolder.
 */
package app.telephony.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import licenses.OpenSourceLibrary
import resources.LayoutIds
import ui.opensource.OpenSourceLibraryViewHolder

class PhoneLineAdapter(context: Context?, private val mItems: List<OpenSourceLibrary>) :
    RecyclerView.Adapter<OpenSourceLibraryViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpenSourceLibraryViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        val view = inflater.inflate(LayoutIds.opensource_library_list_item, parent, false)
        return OpenSourceLibraryViewHolder(view)
    }

    override fun onBindViewHolder(holder: OpenSourceLibraryViewHolder, position: Int) {
        // RecyclerView only asks for positions from 0 up to getItemCount minus one, so indexing
        // mItems directly stays in range.
        holder.bind(mItems[position])
    }

    override fun getItemCount(): Int = mItems.size
}
