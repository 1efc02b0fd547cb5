package homescreen

import boxstandin.BoxStandInProcess
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The home tab on the box stand-in saved as the current box: the box's name, its internet state
 * and provider, the quick actions and the box's devices with their states. Each job test class
 * keeps a sandbox of its own (the repositories live as long as the process).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = ["p9.sandbox.home"], application = android.app.Application::class)
class HomeDashboardJobTest {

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
    fun dashboardShowsTheBoxItsInternetAndItsDevices() {
        HomeBox.homeTab(box)

        assertTrue(HomeBox.hasText("TelbeVia Stand-in"))
        assertTrue(HomeBox.hasText("Connected to the internet"))
        assertTrue(HomeBox.hasText("Stand-in Net"))
        assertTrue(HomeBox.hasText("Set up"))
        assertTrue(HomeBox.hasText("tv"))
        assertTrue(HomeBox.hasText("Internet locked"))
    }
}
