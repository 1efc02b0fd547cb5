package homescreen

import boxstandin.BoxStandInProcess
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A device of the home tab locked and another unlocked, as the tile menu's item does it (the
 * network section's view model, which the menu calls), on the box stand-in; the box's host list
 * shows the change.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = ["p9.sandbox.lock"], application = android.app.Application::class)
class HomeDeviceLockJobTest {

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
    fun lockAndUnlockTheInternetOfADevice() {
        val tv = HomeBox.tile(box, "tv")
        assertTrue(HomeBox.host("192.0.2.22").isInternetBlocked == true)
        // the tile shows "Internet locked": the menu's item unlocks it
        HomeBox.networkSection.onDeviceRemoved(tv)
        HomeBox.waitFor { HomeBox.host("192.0.2.22").isInternetBlocked == false }

        HomeBox.networkSection.onDeviceRemoved(HomeBox.networkSection.deviceList.value!!.first { it.ipAddress == "192.0.2.20" })
        HomeBox.waitFor { HomeBox.host("192.0.2.20").isInternetBlocked == true }
    }
}
