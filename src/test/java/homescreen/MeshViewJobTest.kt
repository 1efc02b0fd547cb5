package homescreen

import android.graphics.Bitmap
import android.graphics.Canvas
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
 * master role of the box's mesh list, so the view's tree starts at the box, with the stand-in's
 * repeater (LAN to the box, the laptop on its Wi-Fi) as its child; the card draws that tree.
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

        val view = meshView(fragment.requireView())!!
        val master = view.meshData!!
        assertEquals("AA:BB:CC:00:00:00", master.macAddress)
        assertEquals("TelbeVia Box 7590", master.modelName)
        assertEquals(listOf("AA:BB:CC:00:03:00" to 1), master.children.map { it.macAddress to it.connectedDevices })
        assertEquals(View.VISIBLE, view.visibility)
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
    }
}
