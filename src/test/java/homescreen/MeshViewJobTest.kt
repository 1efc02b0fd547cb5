package homescreen

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import de.zalriza.android.one.homenetwork.fragment.HomeNetworkFragment
import de.zalriza.android.one.homenetwork.view.MeshView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The mesh view of the home network screen from the app's start: the box's own host takes the
 * master role of the box's mesh list, so the view's tree starts at the box.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["homescreen.MeshViewJobTest.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn frames lay Compose out
class MeshViewJobTest {

    @Test
    fun theBoxIsTheMeshMaster() = HomeBox.start().use { box ->
        val driver = HomeBox.startApp(box)
        HomeBox.step(driver, "click=Home network", "wait=3000")
        val fragment = (driver.activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<HomeNetworkFragment>().single()
        fun meshView(view: View): MeshView? = view as? MeshView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { meshView(group.getChildAt(it)) } }
        HomeBox.waitFor { meshView(fragment.requireView())?.meshData != null }

        val master = meshView(fragment.requireView())!!.meshData!!
        assertEquals("AA:BB:CC:00:00:00", master.macAddress)
        assertEquals("TelbeVia 7590", master.modelName)
    }
}
