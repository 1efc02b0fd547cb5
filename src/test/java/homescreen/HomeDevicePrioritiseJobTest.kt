package homescreen

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * A device prioritised in realtime from the app's start, through its home tab tile's menu; the box
 * stand-in's host list shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["homescreen.HomeDevicePrioritiseJobTest.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn frames lay Compose out
class HomeDevicePrioritiseJobTest {

    @Test
    fun prioritiseADeviceInRealtime() = HomeBox.start().use { box ->
        val driver = HomeBox.startApp(box)
        HomeBox.step(driver, "click=tv", "click=Prioritise in realtime")

        HomeBox.waitFor { HomeBox.host("192.0.2.22").isFirewallEnabled == true }
    }
}
