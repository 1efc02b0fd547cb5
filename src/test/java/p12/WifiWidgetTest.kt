package p12

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.R
import de.zalriza.android.one.appwidgets.wifi.WifiWidgetConfigurationActivity
import de.zalriza.android.one.appwidgets.wifi.WifiWidgetProvider
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import run.AppDriver

/**
 * The Wi-Fi QR code widget, from the app's start: placed, it asks for a Wi-Fi; its configuration
 * lists the box's Wi-Fi networks (loaded from the box stand-in) and the one chosen is shown with
 * its QR code.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["p12wifiwidget.sandbox"]) // a sandbox of its own: the app's start sets up process-wide repositories
class WifiWidgetTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aPlacedWidgetShowsTheQrCodeOfTheWifiChosenInItsConfiguration() {
        BoxStandInProcess.start(Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json")).use { box ->
            P12Box.storeBox(context, box)
            AppDriver(null).launch()

            // placed, the widget asks for a Wi-Fi
            val widgets = shadowOf(AppWidgetManager.getInstance(context))
            val widgetId = widgets.createWidget(WifiWidgetProvider.WifiWidgetProviderSmall::class.java, R.layout.widget_wifi_small)
            assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById<View>(R.id.widget_ssid_description).visibility)

            // its configuration lists the box's Wi-Fi networks
            val configuration = Robolectric.buildActivity(
                WifiWidgetConfigurationActivity::class.java,
                Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            ).setup()
            val activity = configuration.get()
            val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
            P12Box.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.wifi_channel_name).text.toString() }
            assertEquals(listOf("StandIn 2.4", "StandIn 5", "StandIn Guest"), names)

            list.getChildAt(1).performClick()
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
            val widget = widgets.getViewFor(widgetId)
            assertEquals("StandIn 5", widget.findViewById<TextView>(R.id.widget_ssid).text.toString())
            assertEquals(View.VISIBLE, widget.findViewById<View>(R.id.widget_qr_code_image_view).visibility)
            assertEquals(View.GONE, widget.findViewById<View>(R.id.widget_ssid_description).visibility)
        }
    }
}
