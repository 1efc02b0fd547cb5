/*
 * Routes widget broadcasts itself in onReceive: an update enqueues work on
 * WidgetTemperatureUpdaterService, a deletion hands the deleted widget id to it, and other actions
 * are ignored.
 */
package de.zalriza.android.one.appwidgets.hkr

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent

class WidgetHkrProvider : AppWidgetProvider() {

    companion object {}

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                WidgetTemperatureUpdaterService.enqueueUpdate(context!!)

            }
            AppWidgetManager.ACTION_APPWIDGET_DELETED -> {
                // Without the id extra, getInt yields 0 and removeWidget still runs with that id.
                intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)?.let { WidgetTemperatureUpdaterService.removeWidget(context,it) }
            }
        }
    }
}
