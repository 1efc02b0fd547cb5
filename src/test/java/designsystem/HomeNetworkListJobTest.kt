package designsystem

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import boxstandin.BoxStandInProcess
import host.StandInBox
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * The home network list from the app's start: on the home tab, "Home network" opens the list,
 * whose rows (the mesh view, the group headers and the device cards) are bound through the app's
 * binding mapper, and it shows the box stand-in's devices (its hosts below the DECT devices).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["designsystem.HomeNetworkListJobTest.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeNetworkListJobTest {

    private lateinit var box: BoxStandInProcess
    private val driver = AppDriver(java.io.File("target/screens-homenetwork").apply { mkdirs() })

    @Before
    fun startBox() {
        AndroidKeyStoreStandIn.install()
        box = StandInBox.start()
        driver.onHomeWifi()
    }

    @After
    fun stopBox() = box.close()

    @Test
    fun homeNetworkListsTheBoxDevices() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        StandInBox.storeAsCurrentBox(context, box)
        driver.launch()
        listOf("click=Home network", "wait=4000").forEach(driver::step)
        // the mesh card fills the first screen; the box's DECT devices and, after them, its hosts
        // (each loaded separately) come below it: the user scrolls down half a screen at a time
        fun find(view: View): RecyclerView? = view as? RecyclerView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val list = find(driver.activity!!.window.decorView)!!
        val seen = mutableSetOf<String>()
        for (i in 1..30) {
            seen += driver.screenText.lines()
            if (seen.any { "Mobilteil 1" in it } && "tv" in seen) break
            list.scrollBy(0, list.height / 2)
            driver.step("wait=2000")
        }
        assertTrue(seen.toString(), seen.any { "Mobilteil 1" in it })
        assertTrue(seen.toString(), "tv" in seen)
    }
}
