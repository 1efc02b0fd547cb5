package homescreen

import connection.ConnectionStateTracker
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * A device's internet unlocked and another's locked from the app's start, through their home tab
 * tiles' menus; the box stand-in's host list shows the change, and once the box reports it the
 * app no longer holds the home network's updates (as it does while a lock is under way).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["homescreen.HomeDeviceLockJobTest.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn frames lay Compose out
class HomeDeviceLockJobTest {

    @Test
    fun lockAndUnlockTheInternetOfADevice() = HomeBox.start().use { box ->
        val driver = HomeBox.startApp(box)
        assertTrue(HomeBox.host("192.0.2.22").isInternetBlocked == true)
        HomeBox.step(driver, "click=tv", "click=Unlock internet")
        HomeBox.waitFor { HomeBox.host("192.0.2.22").isInternetBlocked == false }
        // the lock's check reads the box until it shows the change (it gives up after 10 s)
        HomeBox.waitFor(3) { ConnectionStateTracker.state.value == false }

        HomeBox.step(driver, "click=laptop", "click=Lock internet")
        HomeBox.waitFor { HomeBox.host("192.0.2.20").isInternetBlocked == true }
    }
}
