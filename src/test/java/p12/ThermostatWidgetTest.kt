package p12

import android.app.AlarmManager
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.appwidgets.hkr.WidgetHkrProvider
import de.zalriza.android.one.appwidgets.hkr.WidgetTemperatureDialogActivity
import de.zalriza.android.one.appwidgets.hkr.WidgetTemperatureUpdateSignalReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import host.StandInBox

/**
 * The thermostat widget, from the app's start and login: placed, its configuration offers the
 * box's thermostat (from the smart home list the app loaded from the box stand-in); configured, it
 * shows the thermostat's temperature, and a press opens the thermostat's card.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["p12hkr.sandbox"])
class ThermostatWidgetTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theWidgetShowsTheThermostatsTemperatureAndOpensItsCard() {
        StandInBox.start().use { box ->
            val driver = P12Box.loggedIn(box)
            P12Box.smartHomeLoaded(driver)
            listOf("widget=WidgetHkrProvider", "wait=3000").forEach(driver::step)
            assertTrue(driver.screenText, driver.screenText.lines().contains("Heating"))

            // 210 tenths of a degree
            listOf("press=widget_temperature_ok", "wait=3000").forEach(driver::step)
            val shown = { runCatching { P12Box.widget(context, WidgetHkrProvider::class.java) }.getOrNull() }
            // its update meets the box's client closed when the app's own box data work renews the
            // clients at the same time; the widget's alarm (five minutes) updates it again
            if (shown() == null) {
                shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
                    .first { shadowOf(it.operation).savedIntent.component?.className == WidgetTemperatureUpdateSignalReceiver::class.java.name }.operation!!.send()
                driver.step("wait=3000")
            }
            val widget = shown()!!
            assertEquals(listOf("Heating", "21", "°C", "Current"), listOf(R.id.widget_temperature_name, R.id.widget_temperature_value,
                R.id.widget_temperature_unit, R.id.widget_temperature_type).map { widget.findViewById<TextView>(it).text.toString() })

            listOf("widget-press=widget_temperature_container", "wait=2000").forEach(driver::step)
            val card = driver.activity as WidgetTemperatureDialogActivity
            // one card, though the device is shown on its creation and again on its resume
            assertEquals(1, card.findViewById<ViewGroup>(R.id.container).childCount)
            assertEquals("Heating", card.findViewById<TextView>(R.id.smart_home_device_name).text.toString())
            assertEquals("Current temperature: 21.0 °C\nTarget temperature: 20.0 °C",
                card.findViewById<TextView>(R.id.smart_home_device_state).text.toString())
        }
    }
}
