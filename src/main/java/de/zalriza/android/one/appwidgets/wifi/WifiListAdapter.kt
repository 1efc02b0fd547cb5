/*
 * Shows a fixed list of WifiAdapter entries in a RecyclerView: each row is inflated from
 * list_item_wifi and passed to WifiViewHolder.bind with the shared onClick callback, which the
 * configuration activity uses to pick the widget's network.
 */
package de.zalriza.android.one.appwidgets.wifi

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter

class WifiListAdapter(
    private val items: List<WifiAdapter>,
    private val onClick : (WifiAdapter) -> Unit
) : RecyclerView.Adapter<WifiViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row itself.
        val view = inflater.inflate(R.layout.list_item_wifi, parent, false)
        return WifiViewHolder(view)
    }

    override fun onBindViewHolder(holder: WifiViewHolder, position: Int) {
        holder.bind(items[position], onClick)
    }

    override fun getItemCount(): Int = items.size

}
