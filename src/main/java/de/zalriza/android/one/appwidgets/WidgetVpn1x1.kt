/*
 * Widget provider for the 1x1 VPN widget that hands every system update request to
 * VpnAppWidgetUpdaterService, which redraws all placed instances.
 */
package de.zalriza.android.one.appwidgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

import de.zalriza.android.one.appwidgets.vpn.VpnAppWidgetUpdaterService

class WidgetVpn1x1 : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        VpnAppWidgetUpdaterService.requestUpdate(context)
    }

    companion object
}
