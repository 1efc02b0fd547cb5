package p12

import android.content.Context
import android.widget.ViewFlipper
import androidx.test.core.app.ApplicationProvider
import com.raizlabs.android.dbflow.sql.language.SQLite
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.appwidgets.WidgetVpn1x1
import de.zalriza.android.one.models.VpnMacaWidgetConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import host.StandInBox

/**
 * The VPN widget's configuration, from the app's start and login: placed, the widget asks for
 * the box it switches the VPN to; the chosen box is kept for the widget, which shows the VPN off,
 * and the user is told to set up the VPN (this box has none yet).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["p12vpnwidget.sandbox"])
class VpnWidgetConfigurationTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theWidgetIsConfiguredForTheChosenBox() {
        StandInBox.start().use { box ->
            val driver = P12Box.loggedIn(box)
            listOf("widget=WidgetVpn1x1", "wait=2000").forEach(driver::step)
            val name = driver.screenText.lines().first { it.startsWith("TelbeVia") }
            listOf("click=$name", "press=bt_ok", "wait=2000").forEach(driver::step)

            val connection = SQLite.select().from(VpnMacaWidgetConnection::class.java).querySingle()!!
            assertEquals(P12Box.MAC to 1, connection.macA to connection.widgetId)
            assertEquals(1, P12Box.widget(context, WidgetVpn1x1::class.java).findViewById<ViewFlipper>(R.id.widget_vpn_text_and_progress).displayedChild)
            assertTrue(ShadowToast.shownToastCount() > 0)
            assertEquals("Please set up the VPN connection to your box in the app first.", ShadowToast.getTextOfLatestToast())
        }
    }
}
