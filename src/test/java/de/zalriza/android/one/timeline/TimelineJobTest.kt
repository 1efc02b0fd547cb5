package de.zalriza.android.one.timeline

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import analytics.AnalyticsHelper
import app.util.AppInitializer
import app.util.PreferencesHelper
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.utils.AnalyticsFactory
import de.zalriza.android.one.utils.LoggerFactory
import host.StandInBox
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The timeline tab's manager, built as the main screen builds it, shows what the box stand-in's
 * call list holds: a missed call, a voice message and a fax. The repositories live as long as
 * the process: this class keeps a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["dataloader"])
class TimelineJobTest {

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

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Suppress("DEPRECATION")
    private fun withInternetOnTheWifi() {
        // Takes the first network whose capabilities report Wi-Fi transport; first throws if there
        // is none. That network's capabilities are then replaced by a new set holding Wi-Fi,
        // internet and validated.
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

    /**
     * Collects texts depth first, in child order. Only the view's own visibility is checked, so a
     * visible TextView inside a hidden group still counts. Views that are neither text nor group
     * add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun rows(list: RecyclerView): List<String> {
        // A RecyclerView creates its child rows only when laid out, so each call measures and lays
        // out first. Plain ints used as measure specs carry the UNSPECIFIED mode. Rows below the
        // 4000 laid-out pixels are not among the children read.
        list.measure(1080, 4000)
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
    }

    @Test
    fun theTimelineListsTheBoxsCallsVoiceMessagesAndFaxes() {
        // what the app's start sets up (OneApplication)
        AppInitializer.initTracking(LoggerFactory.createLogger(), AnalyticsFactory.createAnalytics())
        AnalyticsHelper.init(context)
        withInternetOnTheWifi()
        StandInBox.storeAsCurrentBox(context, box)
        // the app finds the box in its home network
        StandInBox.waitFor { RepositoryProvider.getConnectivityHandler().getBoxConnectionState2(StandInBox.MAC).isLocal() }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_BranoLia)
        PreferencesHelper.setReadContactCardVisible(activity, false)

        // commitNow attaches the fragment synchronously, so its view exists when requireView is
        // called just below.
        val manager = TimelineManagerBuilder().setMacA(StandInBox.MAC).build(activity)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, manager.fragment).commitNow()

        val list = manager.fragment.requireView().findViewById<RecyclerView>(R.id.timelineRecyclerView)
        // the "show older" row hides nothing here: the stand-in's calls are a few days old
        manager.timeline.configuration.hideOldEntries = false
        // Entries arrive asynchronously, so the list is laid out again on every check. Each of the
        // three labels must equal a whole visible text.
        StandInBox.waitFor(30) { rows(list).containsAll(listOf("Missed call", "Voice message", "Fax received")) }
        val shown = rows(list)
        // Names and numbers are read after the wait, and the assertion message prints every text
        // found.
        assertTrue(shown.toString(), shown.containsAll(listOf("Alice", "0179555222", "0179555333")))
    }
}
