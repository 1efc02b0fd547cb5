package p12

import android.content.Context
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.appwidgets.WidgetSmartHome1x1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import host.StandInBox

/**
 * The smart home switch widget, from the app's start and login: placed, its configuration offers
 * the box's switchable devices and groups (the smart home list the app loaded from the box
 * stand-in); configured with the lamp, it shows it off, and pressed, the lamp is switched on the
 * box and the widget shows it on.
 */
@RunWith(RobolectricTestRunner::class)
// a sandbox of its own: the repositories live as long as the process
@org.robolectric.annotation.Config(instrumentedPackages = ["nb"])
class SmartHomeWidgetTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aConfiguredWidgetShowsItsDeviceAndSwitchesItOnTheBox() {
        StandInBox.start().use { box ->
            val driver = P12Box.loggedIn(box)
            P12Box.smartHomeLoaded(driver)
            listOf("widget=WidgetSmartHome1x1", "wait=3000").forEach(driver::step)
            val offered = driver.screenText.lines()
            assertTrue(offered.toString(), offered.containsAll(listOf("Lamp", "Coffee machine", "Living room")))
            assertFalse("the thermostat has no switch", "Heating" in offered)

            listOf("click=Lamp", "press=bt_ok", "wait=2000").forEach(driver::step)
            assertEquals("Lamp", P12Box.widget(context, WidgetSmartHome1x1::class.java).findViewById<TextView>(R.id.switch_text).text.toString())
            assertEquals(1, P12Box.widget(context, WidgetSmartHome1x1::class.java).findViewById<ViewFlipper>(R.id.switch_flipper).displayedChild)

            listOf("widget-press=switch_button", "wait=3000").forEach(driver::step)
            assertEquals(1, P12Box.switchStateOnTheBox(box, "08761 0000434"))
            assertEquals(2, P12Box.widget(context, WidgetSmartHome1x1::class.java).findViewById<ViewFlipper>(R.id.switch_flipper).displayedChild)
        }
    }
}
