package de.zalriza.android.one.appwidgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import de.zalriza.android.one.SmartHomeAppWidgetUpdaterService
import nb.SwitchSafetyTask
import repository.SmartHomeQueries

/**
 * The 1x1 smart home switch widget: shows the switch of the device or group its configuration
 * chose, and switches it over when its button is pressed (the button sends ACTION_SWITCH_ACTOR
 * with the widget's id).
 */
open class WidgetSmartHome1x1 : AppWidgetProvider() {

    /** The widget type the updater service and the stored widget rows use (1x1: 1, 2x1: 2). */
    protected open val widgetType: Int = 1

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        SmartHomeAppWidgetUpdaterService.startWidgetUpdateForIds(context, appWidgetIds, System.currentTimeMillis())
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach { SmartHomeQueries.deleteAppWidgetAin(it) }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_SWITCH_ACTOR) {
            val appWidgetId = intent.getIntExtra(EXTRA_APP_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                SwitchSafetyTask(context.applicationContext, appWidgetId, widgetType, false)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        } else {
            super.onReceive(context, intent)
        }
    }

    companion object {
        const val ACTION_SWITCH_ACTOR = "de.zalriza.android.branolia2.switch_actor"
        const val EXTRA_APP_WIDGET_ID = "de.zalriza.android.branolia2.extra.app_widget_id"
    }
}
