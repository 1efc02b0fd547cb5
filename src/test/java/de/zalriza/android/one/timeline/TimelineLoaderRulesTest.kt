package de.zalriza.android.one.timeline

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import analytics.AnalyticsHelper
import app.timeline.entry.BoxUpdateEntry
import app.timeline.entry.CallEntry
import app.timeline.entry.FaxEntry
import app.timeline.entry.TamEntry
import app.timeline.entry.TimelineEntry
import app.util.AppInitializer
import app.zaltetia.BoxConnectionMonitor
import boxstandin.BoxStandInProcess
import dataloader.TimelineLoaderManager
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.utils.AnalyticsFactory
import de.zalriza.android.one.utils.LoggerFactory
import host.StandInBox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The timeline loader's rules that the tab rests on: a load from the box has stored the box's calls
 * when it returns, so a cache load started after it lists them; the firmware the box offers is
 * one update entry, however often it is loaded, and its "Update now" is off away from home.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process.
@Config(instrumentedPackages = ["timeline.loader.sandbox"])
class TimelineLoaderRulesTest {

    private lateinit var box: BoxStandInProcess
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun startBox() {
        AppInitializer.initTracking(LoggerFactory.createLogger(), AnalyticsFactory.createAnalytics())
        AnalyticsHelper.init(context)
        withInternetOnTheWifi()
        box = StandInBox.start()
        StandInBox.storeAsCurrentBox(context, box)
        StandInBox.waitFor(60) { RepositoryProvider.getConnectivityHandler().getBoxConnectionState2(StandInBox.MAC).isLocal() }
    }

    @After
    fun stopBox() {
        box.close()
    }

    @Suppress("DEPRECATION")
    private fun withInternetOnTheWifi() {
        val connectivityManager = context.getSystemService(android.net.ConnectivityManager::class.java)
        val wifi = connectivityManager.allNetworks.first {
            connectivityManager.getNetworkCapabilities(it)?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) == true
        }
        val capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivityManager).setNetworkCapabilities(wifi, capabilities)
    }

    private fun load(cacheOnly: Boolean): List<TimelineEntry> =
        TimelineLoaderManager(BoxConnectionMonitor.getInstance(), null).loadTimeline(context, cacheOnly)

    private fun calls(entries: List<TimelineEntry>) = entries.filter { it is CallEntry || it is TamEntry || it is FaxEntry }

    @Test
    fun aLoadFromTheBoxHasStoredItsCallsWhenItReturns() {
        val fromBox = calls(load(cacheOnly = false))
        assertTrue(fromBox.isNotEmpty())
        // the cache load reads what was stored, without the box; the main thread has not run
        // since, so nothing posted there took part in the store
        box.close()
        assertEquals(fromBox.size, calls(load(cacheOnly = true)).size)
    }

    @Test
    fun theBoxsOfferedFirmwareIsOneUpdateEntryAfterRepeatedLoads() {
        load(cacheOnly = false)
        // the second load lists the stored offer and the box's again: one entry per version
        val updates = load(cacheOnly = false).filterIsInstance<BoxUpdateEntry>()
        assertEquals(listOf("154.07.59"), updates.map { it.versionName })
    }

    @Test
    fun updateNowIsOffWhileTheBoxIsReachedRemotely() {
        load(cacheOnly = false)
        RepositoryProvider.getConnectivityHandler().updateConnectionStates(setOf(BoxConnectionState.Wan(StandInBox.MAC)))
        // the stored offer, listed again away from home: it can be started only in the home network
        val updates = load(cacheOnly = true).filterIsInstance<BoxUpdateEntry>()
        assertEquals(listOf(false), updates.map { it.updateButtonEnabled })
    }
}
