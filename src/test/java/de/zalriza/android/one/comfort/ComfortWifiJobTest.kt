package de.zalriza.android.one.comfort

import android.view.View
import app.api.WlanConfigApi
import de.zalriza.android.adc.molecules.ExpandableCardView
import boxstandin.BoxStandInProcess
import host.StandInBox
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The comfort tab's Wi-Fi rows on the box stand-in: the user switches the 2.4 GHz Wi-Fi off and on
 * again (the box's Wi-Fi follows) and starts WPS on it (the box runs WPS, the card shows it). From
 * the app's start (the comfort tab, on the phone's screen); the repositories live as long as the
 * process: this class keeps a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["comfortwifi.sandbox"])
class ComfortWifiJobTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            box = StandInBox.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }

    @Test
    fun switchWifiOffAndOnAndStartWps() {
        val client = StandInBox.client(box)
        val screen = ComfortScreen(box)

        screen.waitForRow("Wi-Fi 2.4 GHz")
        assertTrue(screen.switchOf("Wi-Fi 2.4 GHz").isChecked)

        // the card opened by its header stays open in the list that the box's answer renews
        (screen.find(screen.row("Wi-Fi 2.4 GHz")) { it.id == de.zalriza.android.one.R.id.wifi_card_title }!!.parent as View).performClick()
        screen.tapSwitch("Wi-Fi 2.4 GHz")
        StandInBox.waitFor { !client.wlanConfigApi.getWlanInfo(WlanConfigApi.WlanInterface.INTERFACE_2_GHZ).isEnabled }
        StandInBox.waitFor { screen.rows().any { it.contains("Wi-Fi is off (2.4 GHz)") } }
        assertFalse(screen.switchOf("Wi-Fi 2.4 GHz").isChecked)
        assertTrue((screen.find(screen.row("Wi-Fi 2.4 GHz")) { it is ExpandableCardView } as ExpandableCardView).expanded)

        screen.tapSwitch("Wi-Fi 2.4 GHz")
        StandInBox.waitFor { client.wlanConfigApi.getWlanInfo(WlanConfigApi.WlanInterface.INTERFACE_2_GHZ).isEnabled }
        StandInBox.waitFor { screen.rows().any { it.contains("Wi-Fi is on (2.4 GHz)") } }

        screen.find(screen.row("Wi-Fi 2.4 GHz")) { it.id == de.zalriza.android.one.R.id.wifi_wps_button }!!.performClick()
        StandInBox.waitFor {
            client.wlanConfigApi.getWpsInfo(WlanConfigApi.WlanInterface.INTERFACE_2_GHZ).wpsStatus == WlanConfigApi.WpsStatus.WPS_STATUS_ACTIVE
        }
        assertEquals(WlanConfigApi.WpsStatus.WPS_STATUS_ACTIVE, client.wlanConfigApi.getWpsInfo(WlanConfigApi.WlanInterface.INTERFACE_2_GHZ).wpsStatus)
        // the card learns the box's WPS state: it still shows WPS running when the user comes back to the tab
        screen.driver.step("tab=home")
        screen.driver.step("tab=comfort")
        StandInBox.waitFor { screen.rows().any { row -> row.contains("Wi-Fi is on (2.4 GHz), WPS is running") && row.any { it.startsWith("WPS runs for another") } } }
        assertFalse(screen.find(screen.row("Wi-Fi 2.4 GHz")) { it.id == de.zalriza.android.one.R.id.wifi_wps_button }!!.isEnabled)
        client.release()
    }
}
