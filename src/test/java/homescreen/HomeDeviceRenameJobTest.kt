package homescreen

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * A device renamed from the app's start: its home tab tile's menu, the rename dialog; the box
 * stand-in's host list shows the new name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["homescreen.HomeDeviceRenameJobTest.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn frames lay Compose out
class HomeDeviceRenameJobTest {

    @Test
    fun renameSendsTheNewNameToTheBox() = HomeBox.start().use { box ->
        val driver = HomeBox.startApp(box)
        HomeBox.step(driver, "click=laptop", "click=Rename device", "type=:work laptop", "click=Rename")

        HomeBox.waitFor { HomeBox.host("192.0.2.20").uid == "work laptop" }
    }
}
