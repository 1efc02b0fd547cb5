/*
 * Lets the user pick which thermostat a newly placed temperature widget shows. onCreate loads the
 * smart home devices for the current entry's macA and keeps only those with thermostat data. It
 * shows them in a single-select list with the first row preselected. onClickOk stores the
 * widget–device pairing, registers it with WidgetTemperatureUpdaterService, queues a refresh and
 * returns the widget id to the host.
 */
package de.zalriza.android.one.appwidgets.hkr

import adapters.DeviceListAdapter as SmartHomeAdapter
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.zalriza.android.one.models.BaseRecyclerEntry
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.models.widget.RecyclerEntrySmartHomeDevice
import res.LayoutIds
import res.StringIds
import res.ViewIds
import storage.TemplateRepository
import de.zalriza.android.fundamentals.utils.Toasts as ToastHelper

class WidgetTemperatureConfigurationActivity : AppCompatActivity() {
    /**
     * Filled once in onCreate; it stays empty when there is no current entry or when no device has
     * smartHomeHkr data.
     */
    private var entries: List<BaseRecyclerEntry<*>> = emptyList()
    /**
     * Reads the row position from the clicked view's tag, which must be an Int, then redraws the
     * whole list so the highlight moves. It uses the lateinit adapter, so it can only run after
     * setupRecyclerView has assigned it.
     */
    private val onItemClick: (View) -> Unit = { view ->
        adapter.setSelectedPosition(view.tag as Int)
         adapter.notifyDataSetChanged()
    }
    private lateinit var adapter: SmartHomeAdapter

    private fun getWidgetId(): Int {
        // Falls back to INVALID_APPWIDGET_ID both when the launch intent has no extras and when
        // the extra itself is missing.
        return intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                ?: AppWidgetManager.INVALID_APPWIDGET_ID
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RepositoryProvider.getTelbeViaRepository()
                .getCurrent()
                ?.macA
                ?.let {
                    entries = TemplateRepository.getAllSmartHomeDevices(it).filter {
                        it.smartHomeHkr != null
                    }.map { RecyclerEntrySmartHomeDevice(it) }
                }

        if (entries.isEmpty()) {
            ToastHelper.showToast(applicationContext, StringIds.widget_no_thermostats_available)
            finish()
        }

        setContentView(LayoutIds.activity_widget_temperature_configuration)

        // Defaults to cancelled so that leaving without pressing OK tells the widget host not to
        // place the widget.
        setResult(Activity.RESULT_CANCELED)
        setupRecyclerView()
    }


    private fun setupRecyclerView() {
        adapter = SmartHomeAdapter(this, entries, onItemClick)
        if (entries.isNotEmpty()) {
            // Preselects the first thermostat so OK works without a tap.
            adapter.setSelectedPosition(0)
        }
        findViewById<RecyclerView>(ViewIds.widget_device_list).run {
            layoutManager = LinearLayoutManager(this@WidgetTemperatureConfigurationActivity)
            adapter = this@WidgetTemperatureConfigurationActivity.adapter
        }
    }

    fun onClickOk(v : View) {
        // Without a selection or a valid widget id the method returns and the screen stays open.
        val deviceId = getSelectedDeviceId()?: return
        val widgetId = getWidgetId()
        if(widgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
            return
        }

        val widgetEntry = TemplateRepository.addHkrWidget(widgetId, deviceId, 3)
        WidgetTemperatureUpdaterService.addWidget(this, widgetEntry)
        // The host expects RESULT_OK carrying the same widget id before it accepts the new widget.
        val resultValue = Intent().apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        }
        WidgetTemperatureUpdaterService.enqueueUpdate(this)
        setResult(Activity.RESULT_OK, resultValue)
        finish()
    }

    private fun getSelectedDeviceId(): String? {
        return adapter.selectedEntry?.identifier
    }
}
