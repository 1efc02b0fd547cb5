/*
 * Refreshes every thermostat home-screen widget in the background. Each run loads the smart home
 * list through TemplateValidator. For each stored HKR widget it then finds the device by
 * identifier, records the update time, fills RemoteViews with name, mode and temperature, and
 * wires a tap to WidgetTemperatureDialogActivity. The companion object registers and removes
 * widgets and drives the schedule. A repeating inexact RTC alarm broadcasts to
 * WidgetTemperatureUpdateSignalReceiver, and the in-memory updateScheduled flag together with the
 * cached alarmIntent keeps the alarm from being set twice in one process.
 */
package de.zalriza.android.one.appwidgets.hkr

import analytics.AnalyticsTracker
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.JobIntentService
import callback.ResultCallback
import config.ConfigStore
import de.zalriza.android.one.database.models.AppWidgetAin
import de.zalriza.android.one.database.models.SmartHomeDevice
import de.zalriza.android.one.database.models.SmartHomeList
import de.zalriza.android.one.database.models.WidgetHkr
import loader.TemplateValidator
import de.zalriza.android.fundamentals.logger.Logger
import res.IntegerRes
import res.LayoutIds
import res.StringIds
import res.ViewIds
import storage.TemplateRepository
import storage.TemplateStore

class WidgetTemperatureUpdaterService : JobIntentService() {

    /**
     * Turns the device reading into the whole number shown on the widget. CURRENT divides by 10
     * and TARGET divides by 2; Fahrenheit is C × 1.8 + 32, and toInt drops the fraction. Example:
     * celsius 215 gives 21.5, shown as 21 °C or 70 °F (70.7 truncated); temperatureTarget 43 also
     * gives 21.5. The !! calls throw if the reading the mode needs is absent, so callers must have
     * checked it.
     */
    private fun calculateTemperature(entry: SmartHomeDevice, widget: WidgetHkr): Int {
        // Raw device values are scaled down to degrees Celsius first
        val temperature: Double = when (widget.displayMode) {
            WidgetHkr.TemperatureDisplayMode.CURRENT -> entry.smartHomeTemperature!!.celsius / 10.0
            WidgetHkr.TemperatureDisplayMode.TARGET -> entry.smartHomeHkr!!.temperatureTarget / 2.0
        }

        return (when (widget.temperatureUnit) {
            WidgetHkr.TemperatureUnit.CELSIUS -> temperature
            WidgetHkr.TemperatureUnit.FAHRENHEIT -> (temperature * 1.8) + 32
        }).toInt()
    }

    private fun updateWidgets(smartHomeList: SmartHomeList?) {
        // A null list leaves every widget as it was.
        if (smartHomeList == null) return

        TemplateRepository.getAllHkrWidgets()?.forEach { widget ->
            val remoteViews = RemoteViews(packageName, LayoutIds.widget_temperature)
            val widgetManager = AppWidgetManager.getInstance(this)

            widget.ain?.let { appWidgetAin ->
                val ain = appWidgetAin.getAin()
                try {
                    // first throws NoSuchElementException when no device has the widget's ain;
                    // that case is caught below, only logged, and the widget is not pushed on this
                    // run.
                    val smartHomeDevice = smartHomeList.devices?.first { (it as SmartHomeDevice).identifier == ain } as SmartHomeDevice?
                    if (smartHomeDevice != null) {
                        saveDeviceState(appWidgetAin, smartHomeDevice)
                        bindWidgetViews(remoteViews, smartHomeDevice, widget)
                        bindClickIntent(remoteViews, appWidgetAin)
                    }
                    // Pushes the views to the host under this widget's own id.
                    widgetManager?.updateAppWidget(appWidgetAin.getAppWidgetId(), remoteViews)
                } catch (e: NoSuchElementException) {
                    Logger.warning(TAG, "Could not find device for widget with ain $ain in smarthome list")
                } catch (e: IllegalStateException) {
                    Logger.error(TAG, "error while updating thermostat widget", e)
                }
            }
        }
    }

    private fun saveDeviceState(appWidgetAin: AppWidgetAin, smartHomeDevice: SmartHomeDevice) {
        // Stamps the widget with the time of this refresh before it is persisted together with the
        // device.
        appWidgetAin.setUpdatedAt(System.currentTimeMillis())
        TemplateRepository.updateAppWidgetAin(smartHomeDevice, appWidgetAin)
    }

    private fun bindWidgetViews(remoteViews: RemoteViews, smartHomeDevice: SmartHomeDevice, widget: WidgetHkr) {
        // The number shows "--" unless the device is present (present == 1) and has
        // smartHomeTemperature, and the unit is blank whenever the device is not present. The last
        // two calls hide the loading view and show the content view.
        val temperatureSymbol: String = when (widget.temperatureUnit) {
            WidgetHkr.TemperatureUnit.CELSIUS -> "°C"
            WidgetHkr.TemperatureUnit.FAHRENHEIT -> "°F"
        }
        val temperatureValue: String = if (smartHomeDevice.present == 1 && smartHomeDevice.smartHomeTemperature != null)
            calculateTemperature(smartHomeDevice, widget).toString()
        else "--"
        val name = smartHomeDevice.getName()
        val type: String = when (widget.displayMode) {
            WidgetHkr.TemperatureDisplayMode.CURRENT -> getString(StringIds.widget_temperature_current)
            WidgetHkr.TemperatureDisplayMode.TARGET -> getString(StringIds.widget_temperature_target)
        }
        val symbolText = if (smartHomeDevice.present == 1) temperatureSymbol else ""

        remoteViews.setTextViewText(ViewIds.widget_temperature_type, type)
        remoteViews.setTextViewText(ViewIds.widget_temperature_value, temperatureValue)
        remoteViews.setTextViewText(ViewIds.widget_temperature_unit, symbolText)
        remoteViews.setTextViewText(ViewIds.widget_temperature_name, name)

        remoteViews.setViewVisibility(ViewIds.widget_temperature_loading, View.GONE)
        remoteViews.setViewVisibility(ViewIds.widget_temperature_content, View.VISIBLE)
    }

    private fun bindClickIntent(remoteViews: RemoteViews, appWidgetAin: AppWidgetAin) {
        val intent = Intent(this, WidgetTemperatureDialogActivity::class.java).also {
            it.action = "de.zalriza.android.branolia2.click_temperature_widget"
            it.putExtra(EXTRA_WIDGET_ID, appWidgetAin.getAppWidgetId())
            it.putExtra(EXTRA_WIDGET_AIN, appWidgetAin.getAin())
            it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        // Using the widget id as request code gives each widget its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one so they match the current
        // ain.
        val resultIntent: PendingIntent? = PendingIntent.getActivity(this, appWidgetAin.getAppWidgetId(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        remoteViews.setOnClickPendingIntent(ViewIds.widget_temperature_container, resultIntent)
    }

    /**
     * Both success paths refresh the widgets the same way, and the extra argument of
     * onSuccessWithInfo is ignored. Errors are only logged, so widgets keep their previous content
     * until the next run.
     */
    private fun onNewSmartHomeListCallback(): ResultCallback<SmartHomeList?, Any?> = object : ResultCallback<SmartHomeList?, Any?> {
        override fun onError(e: Exception) {
            Logger.info(TAG, "Temperature Widget failed to update: " + e?.message)
        }

        override fun onSuccess(smartHomeList: SmartHomeList?) {
            updateWidgets(smartHomeList)
        }

        override fun onSuccessWithInfo(smartHomeList: SmartHomeList?, switchResponse: Any?) {
            updateWidgets(smartHomeList)
        }
    }

    /**
     * The intent's content is not read; every job refreshes all widgets from a newly loaded list.
     */
    override fun onHandleWork(intent: Intent) {
        val configStore = ConfigStore.getInstance(applicationContext)
        TemplateValidator.loadSmartHomeList(configStore, applicationContext, onNewSmartHomeListCallback())
    }

    companion object {
        fun addWidget(context: Context, widgetEntry: WidgetHkr) {
            // scheduleAlarm and TemplateStore.updateWidget run inside the block handed to
            // saveAppWidgetAin, so they happen only when that call invokes it; the analytics event
            // is sent either way.
            TemplateRepository.saveAppWidgetAin(widgetEntry.ain) {
                scheduleAlarm(context)
                TemplateStore.updateWidget(widgetEntry)
            }
            AnalyticsTracker.trackEvent("widget_add_temperature")
        }

        fun removeWidget(context: Context?, id: Int) {
            TemplateRepository.deleteWidgets(intArrayOf(id))
            // The alarm is cancelled only once the last HKR widget is gone.
            if (TemplateRepository.getAllHkrWidgets().isEmpty()) {
                val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // After a process restart the cached alarmIntent is null, so it is looked up with
                // the same component, action and request code 1 as in scheduleAlarm.
                // FLAG_NO_CREATE yields null when no such PendingIntent exists, leaving nothing to
                // cancel.
                if (alarmIntent == null && context != null) {
                    val broadcastIntent = Intent(context, WidgetTemperatureUpdateSignalReceiver::class.java)
                    broadcastIntent.action = "de.zalriza.android.branolia2.update_widgets"
                    alarmIntent = PendingIntent.getBroadcast(context, 1, broadcastIntent, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
                }
                if (alarmIntent != null) {
                    alarmManager.cancel(alarmIntent)
                    // Clearing the flag lets a later addWidget or enqueueUpdate set the alarm
                    // again.
                    updateScheduled = false;
                }
            }
            AnalyticsTracker.trackEvent("widget_remove_temperature")
        }

        fun enqueueUpdate(context: Context) {
            // Makes sure the periodic alarm exists, then queues one immediate refresh; the job id
            // comes from resources, so every enqueue shares one work queue.
            scheduleAlarm(context)
            val intent = Intent(context, WidgetTemperatureUpdaterService::class.java)
            intent.action = "de.zalriza.android.branolia2.update_widgets"
            JobIntentService.enqueueWork(
                    context,
                    WidgetTemperatureUpdaterService::class.java,
                    context.resources.getInteger(IntegerRes.widget_temperature_job_id),
                    intent
            )
        }

        /**
         * Cached so removeWidget can cancel the same PendingIntent that scheduleAlarm registered.
         */
        private var alarmIntent: PendingIntent? = null

        /**
         * Held only in memory, so it is false again in a new process and the next call sets the
         * alarm again; with the same PendingIntent that replaces the existing alarm rather than
         * adding one.
         */
        private var updateScheduled = false

        private fun scheduleAlarm(context: Context) {
            if (!updateScheduled) {
                updateScheduled = true

                val broadcastIntent = Intent(context, WidgetTemperatureUpdateSignalReceiver::class.java)
                broadcastIntent.action = "de.zalriza.android.branolia2.update_widgets"
                // INTERVAL_FIFTEEN_MINUTES / 3 is five minutes. A trigger time of 0 is already
                // past, so the first alarm fires at once. Because the repeat is inexact the system
                // may shift later alarms, and RTC does not wake a sleeping device.
                val alarmInterval = AlarmManager.INTERVAL_FIFTEEN_MINUTES / 3
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmIntent = PendingIntent.getBroadcast(context, 1, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                alarmManager.setInexactRepeating(AlarmManager.RTC, 0, alarmInterval, alarmIntent)
            }
        }

        private val TAG = WidgetTemperatureUpdaterService::class.java.simpleName
        /**
         * Extra keys are prefixed with this class name to keep them distinct from other extras;
         * only the ain key is visible outside the class.
         */
        private val EXTRA_WIDGET_ID = WidgetTemperatureUpdaterService::class.java.name + ".extra_widget_id"
        val EXTRA_WIDGET_AIN = WidgetTemperatureUpdaterService::class.java.name + ".extra_widget_ain"
    }

}
