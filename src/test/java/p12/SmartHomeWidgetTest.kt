package p12

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.SmartHomeAppWidgetUpdaterService
import de.zalriza.android.one.activities.WidgetActorSwitch1x1ConfigurationActivity
import de.zalriza.android.one.appwidgets.WidgetSmartHome1x1
import de.zalriza.android.one.repository.RepositoryProvider
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.SmartHomeQueries
import smarthome.DeviceChangeListener
import java.nio.file.Paths

/**
 * The smart home switch widget: placed, configured with a device of the box's smart home list
 * (loaded from the box stand-in through the smart home repository), shown, and pressed: the
 * device is switched on the box and the widget shows it on.
 */
@RunWith(RobolectricTestRunner::class)
// a sandbox of its own: the repositories live as long as the process
@org.robolectric.annotation.Config(instrumentedPackages = ["nb"])
class SmartHomeWidgetTest {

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
    private val lamp = "08761 0000434"

    @Test
    fun aConfiguredWidgetShowsItsDeviceAndSwitchesItOnTheBox() {
        P12Box.storeBox(context, box)
        // the smart home list of the box, as the app loads it
        val repository = RepositoryProvider.getSmartHomeRepository()
        val list = repository.fetchSmartHomeList(P12Box.MAC)!!
        // the smart home data loader registers them under their box
        list.devices!!.forEach { it.macAddress = P12Box.MAC }
        list.groups!!.forEach { it.macAddress = P12Box.MAC }
        var stored = false
        repository.updateSmartHomeList(list, P12Box.MAC, System.currentTimeMillis(), object : DeviceChangeListener {
            override fun onDevicesChanged(cachedDevices: List<de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice>,
                                          incomingDevices: List<de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice>) = Unit
        }, { stored = true }, {})
        P12Box.waitFor { stored }

        // placing the widget starts its configuration
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val widgetId = widgets.createWidget(WidgetSmartHome1x1::class.java, R.layout.widget_smart_home_1x1)
        val configuration = Robolectric.buildActivity(
            WidgetActorSwitch1x1ConfigurationActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        ).setup()
        val activity = configuration.get()
        val list2 = activity.findViewById<RecyclerView>(R.id.list_actors)
        P12Box.waitFor { (list2.adapter?.itemCount ?: 0) > 0 }
        list2.measure(0, 0); list2.layout(0, 0, 1080, 1920)
        // Devices: Lamp, Coffee machine (the thermostat has no switch); Groups: Living room
        val names = (0 until list2.childCount).mapNotNull { list2.getChildAt(it).findViewById<TextView?>(R.id.tv_actor_name)?.text?.toString() }
        assertEquals(listOf("Lamp", "Coffee machine", "Living room"), names)
        list2.getChildAt(1).performClick()
        activity.findViewById<View>(R.id.bt_ok).performClick()
        P12Box.waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val widget = widgets.getViewFor(widgetId)
        assertEquals("Lamp", widget.findViewById<TextView>(R.id.switch_text).text.toString())
        assertEquals(1, widget.findViewById<ViewFlipper>(R.id.switch_flipper).displayedChild)

        // pressing it switches the lamp on the box
        widget.findViewById<View>(R.id.switch_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        P12Box.waitFor { SmartHomeQueries.findSmartHomeBase(lamp)!!.smartHomeSwitch!!.state == 1 }
        assertEquals(1, P12Box.switchStateOnTheBox(box, lamp))
        // the system runs the widget update the switch asked for
        runWidgetUpdate(widgetId)
        assertEquals(2, widgets.getViewFor(widgetId).findViewById<ViewFlipper>(R.id.switch_flipper).displayedChild)
    }

    private fun runWidgetUpdate(widgetId: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val service = Robolectric.setupService(SmartHomeAppWidgetUpdaterService::class.java)
        val work = Intent().putExtra(SmartHomeAppWidgetUpdaterService.EXTRA_APP_WIDGET_IDS, intArrayOf(widgetId))
            .putExtra(SmartHomeAppWidgetUpdaterService.EXTRA_TIMESTAMP, System.currentTimeMillis())
        SmartHomeAppWidgetUpdaterService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, work)
    }
}
