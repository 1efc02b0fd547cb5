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
 * A device of the home tab renamed as its tile menu's rename dialog does it (the new title handed
 * to the network section's view model), on the box stand-in: the box's host list shows the name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = ["p9.sandbox.rename"], application = android.app.Application::class)
class HomeDeviceRenameJobTest {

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
    fun renameSendsTheNewNameToTheBox() {
        val laptop = HomeBox.tile(box, "laptop")
        // as the rename dialog's onRename does
        laptop.title = "work laptop"
        HomeBox.networkSection.onDeviceChanged(laptop)

        HomeBox.waitFor { HomeBox.host("192.0.2.20").uid == "work laptop" }
    }
}
