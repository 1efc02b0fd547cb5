package de.zalriza.android.one.appwidgets.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The VPN widget's button (bound by VpnAppWidgetUpdaterService, action "click" with the widget's
 * id): hands the click to VpnSwitchWorker, which switches the VPN and redraws the widget.
 */
class WidgetVpnClickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "click") {
            VpnSwitchWorker.enqueueWork(context, intent.getIntExtra("extra_widget_id", -1))
        }
    }
}
