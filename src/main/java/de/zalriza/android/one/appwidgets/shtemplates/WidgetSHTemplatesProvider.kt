/*
 * Forwards widget callbacks to WidgetSHTemplatesUpdaterService: an update requests a refresh
 * without passing which ids changed, and a deletion removes each deleted id.
 */
package de.zalriza.android.one.appwidgets.shtemplates

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

class WidgetSHTemplatesProvider : AppWidgetProvider() {

    companion object {}

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        // appWidgetManager and appWidgetIds go unused here; context must be non-null.
        WidgetSHTemplatesUpdaterService.requestWidgetUpdate(context!!)
    }

    /**
     * A null id array removes nothing. Otherwise each id goes to the service.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        appWidgetIds?.forEach { appWidgetId ->
            WidgetSHTemplatesUpdaterService.removeWidgets(appWidgetId = appWidgetId)
        }
    }
}
