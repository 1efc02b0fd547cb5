/*
 * Inflates one device row and fills it from a BaseViewModel: the device's name, then one text line
 * for each state the device has, with temperatures scaled from raw box values and the switch shown
 * as on or off.
 */
package oi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.zalriza.android.branolia2.R
import wi.BaseViewModel

/** The view of a smart home device: its name and its state (temperatures, switch). */
class SmartHomeViewHolderFactory {

    /**
     * deviceType is not read, so every row uses the same layout; it is inflated unattached so the
     * RecyclerView can attach it.
     */
    fun createViewHolder(parent: ViewGroup, deviceType: Int): SmartHomeViewHolder =
        SmartHomeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_smart_home_device, parent, false))

    class SmartHomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(viewModel: Any?) {
            val device = (viewModel as BaseViewModel).device
            itemView.findViewById<TextView>(R.id.smart_home_device_name).text = device.getName()
            val context = itemView.context
            val state = mutableListOf<String>()
            // Raw values are scaled: a celsius of 215 shows 21.5, and a temperatureTarget of 44
            // shows 22.0.
            device.smartHomeTemperature?.let { state += context.getString(R.string.smart_home_device_current_temperature, it.celsius / 10.0) }
            device.smartHomeHkr?.let { state += context.getString(R.string.smart_home_device_target_temperature, it.temperatureTarget / 2.0) }
            device.smartHomeSwitch?.let {
                // Only state 1 counts as on; any other value shows off.
                state += context.getString(if (it.state == 1) R.string.smart_home_device_switched_on else R.string.smart_home_device_switched_off)
            }
            itemView.findViewById<TextView>(R.id.smart_home_device_state).text = state.joinToString("\n")
        }
    }
}
