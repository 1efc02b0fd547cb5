package p12

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import boxstandin.BoxStandInProcess
import com.raizlabs.android.dbflow.sql.language.SQLite
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.activities.WidgetVpn1x1ConfigurationActivity
import de.zalriza.android.one.appwidgets.WidgetVpn1x1
import de.zalriza.android.one.models.VpnMacaWidgetConnection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.nio.file.Paths

/**
 * The VPN widget's configuration: placed, the widget asks for the box it switches the VPN to; the
 * chosen box is kept for the widget, which shows the VPN off, and the user is told to set up the
 * VPN (this box has none yet).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["p12vpnwidget.sandbox"])
class VpnWidgetConfigurationTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theWidgetIsConfiguredForTheChosenBox() {
        BoxStandInProcess.start(Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json")).use { box ->
            P12Box.storeBox(context, box)
            val widgets = shadowOf(AppWidgetManager.getInstance(context))
            val widgetId = widgets.createWidget(WidgetVpn1x1::class.java, R.layout.widget_vpn_1x1)
            val activity = Robolectric.buildActivity(
                WidgetVpn1x1ConfigurationActivity::class.java,
                Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            ).setup().get()
            val boxes = activity.findViewById<RecyclerView>(R.id.list_boxes)
            P12Box.waitFor { (boxes.adapter?.itemCount ?: 0) > 0 }
            boxes.measure(0, 0); boxes.layout(0, 0, 1080, 1920)
            assertEquals("Home box", boxes.getChildAt(0).findViewById<TextView>(R.id.tv_actor_name).text.toString())
            boxes.getChildAt(0).performClick()
            activity.findViewById<View>(R.id.bt_ok).performClick()
            P12Box.waitFor { activity.isFinishing }

            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            val connection = SQLite.select().from(VpnMacaWidgetConnection::class.java).querySingle()!!
            assertEquals(P12Box.MAC to widgetId, connection.macA to connection.widgetId)
            assertEquals(1, widgets.getViewFor(widgetId).findViewById<ViewFlipper>(R.id.widget_vpn_text_and_progress).displayedChild)
            P12Box.waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Please set up the VPN connection to your box in the app first.", ShadowToast.getTextOfLatestToast())
        }
    }
}
