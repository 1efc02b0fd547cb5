package app.homenetwork2

import android.view.View
import androidx.databinding.BindingAdapter
import de.zalriza.android.adc.networkdevicecard.NetworkDeviceCard
import de.zalriza.android.fundamentals.utils.Toasts as ToastHelper
import de.zalriza.android.one.utils.AppHelper

/**
 * Returns true when the IP is copied so the long click is consumed. A null IP copies nothing.
 */
private fun copyIpAddressOnLongClick(ipAddress: String?, view: View): Boolean {
    if (ipAddress != null) {
        AppHelper.copyToClipboard(view.context, ipAddress)
        ToastHelper.showToast(view.context, R.string.copy_clipboard_mesh_ip)
    }
    return ipAddress != null
}

/**
 * Binding adapter that copies the device IP address to the clipboard on long click.
 */
@BindingAdapter("onLongClickDeviceIpCopy")
fun setLongClickAction(view: NetworkDeviceCard, ipAddress: String?) {
    // Used from data-binding layouts through the onLongClickDeviceIpCopy attribute.
    view.setOnLongClickListener { copyIpAddressOnLongClick(ipAddress, it) }
}
