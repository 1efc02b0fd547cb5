/*
 * Fills one list row with a network's channelName and a localized mode label, and wires a tap on
 * the row to the callback passed into bind.
 */
package de.zalriza.android.one.appwidgets.wifi

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter

/**
 * Diese Holderklasse wird benötigt, damit wir den Viewinhalt korrekt setzen können.
 */
class WifiViewHolder (
    view: View
) : RecyclerView.ViewHolder(view) {

    /**
     * Runs on every rebind, so the click listener is replaced and a recycled row always reports
     * the item it currently shows.
     */
    fun bind(wifiItem: WifiAdapter, onClick: (WifiAdapter) -> Unit) {
        itemView.findViewById<TextView>(R.id.wifi_channel_name).text = wifiItem.channelName
        itemView.findViewById<TextView>(R.id.wifi_status_label).text = getStatusText(itemView.context, wifiItem)
        itemView.setOnClickListener {
            onClick.invoke(wifiItem)
        }
    }

    private fun getStatusText(context: Context, wifiAdapter: WifiAdapter): String {
        // This when has no else, so it must cover every WifiMode value; a new value will not
        // compile until it gets a label here.
        return when (wifiAdapter.mode) {
            WifiAdapter.WifiMode.NORMAL -> context.getString(R.string.formatter_wifi_mode_normal)
            WifiAdapter.WifiMode.GUEST -> context.getString(R.string.formatter_wifi_mode_guest)
            WifiAdapter.WifiMode.HOTSPOT -> context.getString(R.string.formatter_wifi_mode_hotspot)
        }
    }

}
