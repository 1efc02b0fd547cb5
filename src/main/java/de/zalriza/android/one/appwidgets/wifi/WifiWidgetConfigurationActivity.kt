/*
 * Configuration screen shown when a Wi-Fi widget is placed: it lists the box's networks, stores
 * the tapped network's name for the widget id and redraws that widget. onCreate reads the widget
 * id and sets a cancelled result first. onResume starts a coroutine that fills the list once, or
 * again on each emission of the selected box's adapter flow. selectWifi switches the result to OK
 * and closes the screen, while an empty list shows an error state that offers to close or to open
 * the app.
 */
package de.zalriza.android.one.appwidgets.wifi

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.activities.StartActivity
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import de.zalriza.android.one.repository.RepositoryProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import org.jetbrains.anko.sdk27.coroutines.onClick
import kotlin.properties.Delegates

class WifiWidgetConfigurationActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; Delegates.notNull throws if it is read before that.
     */
    private var appWidgetId: Int by Delegates.notNull()

    private var wifiJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_widget_config)

        // Falls back to INVALID_APPWIDGET_ID when the intent or its extras are missing or the key
        // is absent.
        appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        // The cancelled result is set first so that leaving without a choice, by back or by the
        // retry button, makes the host discard the widget; selectWifi overrides it with RESULT_OK.
        Intent().apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            setResult(RESULT_CANCELED, this)
        }
    }

    override fun onResume() {
        super.onResume()
        // A new coroutine starts on every resume and is cancelled again in onPause.
        wifiJob = lifecycleScope.launchWhenResumed {
            // With a selected box, the list follows that box's adapter flow, and collect suspends
            // until the job is cancelled. Without one, the list is loaded only once.
            val selectedBox = RepositoryProvider.getTelbeViaRepository().getSelectedBox()
            if (selectedBox != null) {
                RepositoryProvider.getHomeNetworkRepository().observeWifiAdapters(selectedBox.label).collect(
                    WifiListCollector(this@WifiWidgetConfigurationActivity)
                )
            } else {
                loadWifiItems()
            }
        }
    }

    override fun onPause() {
        wifiJob?.cancel()
        wifiJob = null
        super.onPause()
    }

    /**
     * Reads the list from the box state repository, not from any flow value, then hides the
     * progress bar and shows either the list or the error state; an absent list counts as empty.
     */
    private fun loadWifiItems() {
        val progressBar = findViewById<View>(R.id.progress_bar)
        progressBar.visibility = View.GONE

        val wifiItems = RepositoryProvider.getBoxStateRepository().getWifiAdapters().orEmpty()
        if (wifiItems.isNotEmpty()) {
            showWifiList(wifiItems)
        } else {
            showErrorState()
        }
    }

    private fun showWifiList(wifiItems: List<WifiAdapter>) {
        val headline = findViewById<TextView>(R.id.headline)
        headline.text = getString(R.string.widget_config_headline_select_wifi)
        val errorGroup = findViewById<Group>(R.id.error_group)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = WifiListAdapter(wifiItems) { wifiItem ->
            selectWifi(this, wifiItem)
        }
        errorGroup.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    private fun showErrorState() {
        val errorGroup = findViewById<Group>(R.id.error_group)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        errorGroup.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        val errorView = findViewById<TextView>(R.id.headline)
        errorView.text = getString(R.string.widget_config_error_description)
        val retryButton = findViewById<View>(R.id.button_basic_state_retry)
        // Finishing here keeps the cancelled result set in onCreate.
        retryButton.onClick {
            finish()
        }
        val openAppButton = findViewById<View>(R.id.button_open_app)
        openAppButton.onClick {
            startActivity(Intent(this@WifiWidgetConfigurationActivity, StartActivity::class.java))
        }
    }

    /**
     * The ssid is stored before updateWidget runs, because updateWidget looks it up in the
     * repository by widget id.
     */
    private fun selectWifi(activity: WifiWidgetConfigurationActivity, wifi: WifiAdapter) {
        RepositoryProvider.getBoxStateRepository().setWidgetSsid(
            widgetId = activity.appWidgetId,
            ssid = wifi.channelName
        )
        val appWidgetManager = AppWidgetManager.getInstance(activity)
        WifiWidgetProvider.updateWidget(activity, appWidgetManager, activity.appWidgetId)
        Intent().apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId)
            activity.setResult(RESULT_OK, this)
        }
        activity.finish()
    }

    /**
     * Lädt die Wifi-Liste neu, sobald der Flow einen Wert liefert.
     */
    private class WifiListCollector(private val activity: WifiWidgetConfigurationActivity) :
        FlowCollector<DomainResult<List<WifiAdapter>>> {
        /**
         * The emitted DomainResult is not inspected; every emission, whatever it holds, triggers a
         * full reload.
         */
        override suspend fun emit(value: DomainResult<List<WifiAdapter>>) {
            activity.loadWifiItems()
        }
    }
}
