/*
 * Checks the Wi-Fi row view model without a box. Each row is built with callbacks that only record
 * what they receive, and the tests compare those records with the row's live values and texts. The
 * switch and the WPS button are driven by direct calls with a bare View. Box answers arrive as
 * ComfortEvent values posted on the events LiveData, which all rows of a test share.
 */
package de.zalriza.android.one.comfort.components.wifi

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.one.comfort.ComfortEvent
import de.zalriza.android.one.comfort.LoadState
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WifiInterfaceType
import de.zalriza.android.one.database.models.WifiAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The rules of a Wi-Fi row on the comfort tab: its title and summary by interface and state, the
 * switch handing the change on (and waiting for the box), and when the WPS button may be pressed.
 */
@RunWith(RobolectricTestRunner::class)
class WifiRowRulesTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Holds every (interface, on) pair the switch callback is given. JUnit builds a new instance
     * per test, so this list and wpsStarts start empty in each test.
     */
    private val toggles = mutableListOf<Pair<WifiInterfaceType, Boolean>>()
    private val wpsStarts = mutableListOf<WifiInterfaceType>()
    /**
     * Handed to every row that row() builds, so one posted WPS event reaches both rows in the WPS
     * test.
     */
    private val events = MutableLiveData<ComfortEvent>()

    /**
     * The five booleans are passed by position as the code stands. Only the interface type and the
     * enabled state vary between rows.
     */
    private fun row(type: WifiInterfaceType, enabled: Boolean) = WifiAdapterListItemViewModel(
        WifiAdapter(macA = "AABBCC000000", type = type, ssid = "Home", enabledState = enabled),
        false, false, false, true, false,
        { adapter, on -> toggles.add(adapter.type to on) },
        { adapter -> wpsStarts.add(adapter.type) },
        MutableLiveData<LoadState.HomeNetworkState>(), events,
    )

    @Test
    fun titleAndSummaryFollowInterfaceAndState() {
        val home = row(WifiInterfaceType.INTERFACE_2_GHZ, true)
        assertEquals("Wi-Fi 2.4 GHz", home.getTitle(context))
        assertEquals("Wi-Fi is on (2.4 GHz)", home.getSummary(context))

        val guest = row(WifiInterfaceType.INTERFACE_GUEST, false)
        assertEquals("Guest Wi-Fi", guest.getTitle(context))
        assertEquals("Guest Wi-Fi is off", guest.getSummary(context))
    }

    @Test
    fun switchingHandsTheChangeOnAndWaitsForTheBox() {
        val home = row(WifiInterfaceType.INTERFACE_5_GHZ, true)
        assertTrue(home.wpsEnabled.value!!)

        home.onSwitchChanged(View(context), false)

        assertEquals(listOf(WifiInterfaceType.INTERFACE_5_GHZ to false), toggles)
        assertFalse(home.switchEnabled.value!!)
        // WPS needs the Wi-Fi on
        assertFalse(home.wpsEnabled.value!!)
        assertEquals("Wi-Fi is off (5 GHz)", home.getSummary(context))
    }

    @Test
    fun wpsRunsOnlyOnTheInterfaceItWasStartedFor() {
        val home = row(WifiInterfaceType.INTERFACE_2_GHZ, true)
        val other = row(WifiInterfaceType.INTERFACE_5_GHZ, true)

        home.onWpsClick(View(context))
        assertEquals(listOf(WifiInterfaceType.INTERFACE_2_GHZ), wpsStarts)
        assertFalse(home.wpsEnabled.value!!)

        events.value = ComfortEvent.WpsInfoEvent(WifiInterfaceType.INTERFACE_2_GHZ, ComfortEvent.WpsState.ACTIVE, System.currentTimeMillis())
        // Runs the main looper's pending work so the rows have handled the event before the
        // checks. The 5 GHz row was never pressed, yet it also ends with WPS disabled.
        ShadowLooper.idleMainLooper()

        assertTrue(home.countdownRunning.value!!)
        assertEquals("Wi-Fi is on (2.4 GHz), WPS is running", home.getSummary(context))
        // the other Wi-Fi shows no WPS hint and offers no second WPS while one runs
        assertEquals("Wi-Fi is on (5 GHz)", other.getSummary(context))
        assertFalse(other.wpsEnabled.value!!)
    }
}
