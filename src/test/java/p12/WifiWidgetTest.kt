package p12

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.one.R
import de.zalriza.android.one.appwidgets.wifi.WifiWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import host.StandInBox

/**
 * The Wi-Fi QR code widget, from the app's start and login: placed, it asks for a Wi-Fi; its
 * configuration lists the box's Wi-Fi networks (loaded from the box stand-in) and the one chosen
 * is shown with its QR code.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["p12wifiwidget.sandbox"]) // a sandbox of its own: the app's start sets up process-wide repositories
class WifiWidgetTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aPlacedWidgetShowsTheQrCodeOfTheWifiChosenInItsConfiguration() {
        StandInBox.start().use { box ->
            val driver = P12Box.loggedIn(box)
            listOf("widget=WifiWidgetProviderSmall", "wait=3000").forEach(driver::step)
            val widget = { P12Box.widget(context, WifiWidgetProvider.WifiWidgetProviderSmall::class.java) }
            assertEquals(View.VISIBLE, widget().findViewById<View>(R.id.widget_ssid_description).visibility)
            assertTrue(driver.screenText, driver.screenText.lines().containsAll(listOf("StandIn 2.4", "StandIn 5", "StandIn Guest")))

            listOf("click=StandIn 5", "wait=2000").forEach(driver::step)
            assertEquals("StandIn 5", widget().findViewById<TextView>(R.id.widget_ssid).text.toString())
            assertEquals(View.VISIBLE, widget().findViewById<View>(R.id.widget_qr_code_image_view).visibility)
            assertEquals(View.GONE, widget().findViewById<View>(R.id.widget_ssid_description).visibility)
        }
    }
}
