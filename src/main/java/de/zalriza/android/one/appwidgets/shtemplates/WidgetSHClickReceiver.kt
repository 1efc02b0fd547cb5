package de.zalriza.android.one.appwidgets.shtemplates

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import xe.IntegerRes

/**
 * The template widget's tap (bound by WidgetSHTemplatesUpdaterService, with the widget's id): hands
 * it to WidgetSHTemplatesUpdaterService, which applies the widget's templates on the box.
 */
class WidgetSHClickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        JobIntentService.enqueueWork(
            context, WidgetSHTemplatesUpdaterService::class.java,
            context.resources.getInteger(IntegerRes.widgetJobId), Intent(intent).setClass(context, WidgetSHTemplatesUpdaterService::class.java))
    }
}
