package homescreen

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.zalriza.android.one.R
import de.zalriza.android.one.homenetwork.fragment.HomeNetworkFragment
import host.StandInBox
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The home network screen from the app's start, after the home tab has shown the box's devices:
 * the home tab's network card opens it, it lists the box's hosts (below its DECT devices), and a
 * pull on the list reads the box again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["homescreen.HomeNetworkJobTest.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn frames lay Compose out
class HomeNetworkJobTest {

    @Test
    fun networkCardListsTheHostsAndRefreshReadsTheBox() = HomeBox.start().use { box ->
        val driver = HomeBox.startApp(box)
        HomeBox.step(driver, "click=Home network", "wait=3000")
        // the user scrolls the list from its top to its end, half a screen at a time
        fun rows(): Set<String> {
            val list = driver.activity!!.window.decorView.findViewById<RecyclerView>(R.id.homeDeviceListRecyclerView)
            list.scrollToPosition(0)
            HomeBox.step(driver, "wait=500")
            val seen = driver.screenText.lines().toMutableSet()
            while (list.canScrollVertically(1)) { list.scrollBy(0, list.height / 2); HomeBox.step(driver, "wait=500"); seen += driver.screenText.lines() }
            return seen
        }
        assertTrue(rows().containsAll(listOf("laptop", "tv")))

        // another client renames the laptop on the box; a pull on the list reads the box again
        StandInBox.client(box).homeNetworkApi.setHostProperty("192.0.2.20", "office laptop")
        val fragment = (driver.activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<HomeNetworkFragment>().single()
        val refresh = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.homeNetworkSwipeRefreshLayout)
        refresh.isRefreshing = true
        fragment.onRefresh()
        HomeBox.waitFor { !refresh.isRefreshing }
        HomeBox.step(driver, "wait=1000")
        val rows = rows()
        assertTrue(rows.toString(), rows.contains("office laptop"))
        assertFalse(rows.toString(), rows.contains("laptop"))
    }
}
