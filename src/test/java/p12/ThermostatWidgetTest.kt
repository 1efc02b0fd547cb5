package p12

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.appwidgets.hkr.WidgetHkrProvider
import de.zalriza.android.one.appwidgets.hkr.WidgetTemperatureConfigurationActivity
import de.zalriza.android.one.appwidgets.hkr.WidgetTemperatureDialogActivity
import de.zalriza.android.one.appwidgets.hkr.WidgetTemperatureUpdaterService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import run.AppDriver
import storage.TemplateRepository
import java.nio.file.Paths

/**
 * The thermostat widget, after the app's start: placed and configured with the box's thermostat
 * (from the smart home list the app loaded from the box stand-in), it shows the thermostat's temperature after an
 * update, and a tap opens the thermostat's card.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["p12hkr.sandbox"])
class ThermostatWidgetTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            box = BoxStandInProcess.start(Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json"))
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theWidgetShowsTheThermostatsTemperatureAndOpensItsCard() {
        P12Box.storeBox(context, box)
        // the app's start loads the box's smart home list
        AppDriver(null).launch()
        P12Box.waitFor { TemplateRepository.findDeviceByAin("13979 0878454") != null }

        // placing the widget starts its configuration, which offers the thermostats
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val widgetId = widgets.createWidget(WidgetHkrProvider::class.java, R.layout.widget_temperature)
        val activity = Robolectric.buildActivity(
            WidgetTemperatureConfigurationActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        ).setup().get()
        val devices = activity.findViewById<RecyclerView>(R.id.widget_device_list)
        devices.measure(0, 0); devices.layout(0, 0, 1080, 1920)
        val names = (0 until devices.childCount).map { devices.getChildAt(it).findViewById<TextView>(R.id.tv_actor_name).text.toString() }
        assertEquals(listOf("Heating"), names)
        activity.findViewById<View>(R.id.widget_temperature_ok).performClick()
        assertEquals(true, activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // the system runs the update the configuration asked for: 210 tenths of a degree
        val service = Robolectric.setupService(WidgetTemperatureUpdaterService::class.java)
        WidgetTemperatureUpdaterService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent("de.zalriza.android.branolia2.update_widgets"))
        val widget = widgets.getViewFor(widgetId)
        assertEquals("Heating", widget.findViewById<TextView>(R.id.widget_temperature_name).text.toString())
        assertEquals("21", widget.findViewById<TextView>(R.id.widget_temperature_value).text.toString())
        assertEquals("°C", widget.findViewById<TextView>(R.id.widget_temperature_unit).text.toString())
        assertEquals("Current", widget.findViewById<TextView>(R.id.widget_temperature_type).text.toString())

        // a tap opens the thermostat's card
        widget.findViewById<View>(R.id.widget_temperature_container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(context as Application).nextStartedActivity
        assertEquals(WidgetTemperatureDialogActivity::class.java.name, started.component!!.className)
        val dialog = Robolectric.buildActivity(WidgetTemperatureDialogActivity::class.java, started).setup().get()
        // one card, though the device is shown on its creation and again on its resume
        assertEquals(1, dialog.findViewById<ViewGroup>(R.id.container).childCount)
        assertEquals("Heating", dialog.findViewById<TextView>(R.id.smart_home_device_name).text.toString())
        assertEquals("Current temperature: 21.0 °C\nTarget temperature: 20.0 °C",
            dialog.findViewById<TextView>(R.id.smart_home_device_state).text.toString())
    }
}
