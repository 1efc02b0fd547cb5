/*
 * Turns every broadcast it receives into a unit of work for WidgetTemperatureUpdaterService,
 * queued through JobIntentService with the job id read from the widget_temperature_job_id integer
 * resource.
 */
package de.zalriza.android.one.appwidgets.hkr

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import res.IntegerRes

class WidgetTemperatureUpdateSignalReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Wir rufen unseren Service zum Starten der Widget-Updates auf
        val updateWidgetsIntent = Intent(context, WidgetTemperatureUpdaterService::class.java).apply {
            action = "de.zalriza.android.branolia2.update_widgets"
            // Replaces the component set by the constructor, pinning the service class to the
            // given package name.
            component = ComponentName("de.zalriza.android.branolia2", WidgetTemperatureUpdaterService::class.java.name)
        }

        // JobIntentService expects one job id for all work on a service class, so the id comes
        // from that single resource.
        JobIntentService.enqueueWork(context!!,
            WidgetTemperatureUpdaterService::class.java,
            context.resources.getInteger(IntegerRes.widget_temperature_job_id),
            updateWidgetsIntent)
    }
}
