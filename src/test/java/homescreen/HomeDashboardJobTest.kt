package homescreen

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The home tab from the app's start on the box stand-in saved as the current box: the box's name,
 * its internet state and provider, the quick actions and the box's devices with their states.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["homescreen.HomeDashboardJobTest.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn frames lay Compose out
class HomeDashboardJobTest {

    @Test
    fun dashboardShowsTheBoxItsInternetAndItsDevices() = HomeBox.start().use { box ->
        val screen = HomeBox.startApp(box).screenText

        listOf("TelbeVia Stand-in", "Connected to the internet", "Stand-in Net", "Set up", "laptop", "tv", "Internet locked")
            .forEach { assertTrue("$it in $screen", screen.contains(it)) }
    }
}
