package homescreen

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The home tab away from home, from the app's start: the phone on mobile data only (its Wi-Fi on
 * but not connected, no IPv4 address of its own); the home network card lists the box's devices.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["homescreen.HomeAwayJobTest.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn frames lay Compose out
class HomeAwayJobTest {

    @Test
    fun networkCardListsTheBoxsDevicesOnMobileData() = HomeBox.start().use { box ->
        val screen = HomeBox.startApp(box, homeWifi = false).screenText

        listOf("Home network", "laptop", "tv").forEach { assertTrue("$it in $screen", screen.contains(it)) }
    }
}
