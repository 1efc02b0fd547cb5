package homescreen

import boxstandin.BoxStandInProcess
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A device of the home tab prioritised in realtime as its tile menu's item does it (the network
 * section's view model, which the menu calls), on the box stand-in: the box's host list shows it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = ["p9.sandbox.prioritise"], application = android.app.Application::class)
class HomeDevicePrioritiseJobTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            box = HomeBox.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }

    @Test
    fun prioritiseADeviceInRealtime() {
        val device = HomeBox.tile(box, "tv")
        HomeBox.networkSection.onDeviceLongClicked(device)

        HomeBox.waitFor { HomeBox.host("192.0.2.22").isFirewallEnabled == true }
    }
}
