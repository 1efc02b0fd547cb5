package homescreen

import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ToolbarConstraintBinding
import de.zalriza.android.one.homenetwork.devicedetail.DeviceDetailActivity
import de.zalriza.android.one.homenetwork.devicedetail.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * A tap on a device's home tab tile from the app's start opens its menu; "Show in home network"
 * opens the device's detail screen, which lists what the box reports for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["homescreen.HomeDeviceTapJobTest.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn frames lay Compose out
class HomeDeviceTapJobTest {

    @Test
    fun showInHomeNetworkOpensTheDeviceDetail() = HomeBox.start().use { box ->
        val driver = HomeBox.startApp(box)
        HomeBox.step(driver, "click=tv")
        assertTrue(driver.screenText, driver.screenText.contains("Show in home network"))
        HomeBox.step(driver, "click=Show in home network", "wait=2000")

        assertTrue("${driver.activity}", driver.activity is DeviceDetailActivity)
        // its layout is bound through the app's binding mapper
        val content = driver.activity!!.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertTrue(DataBindingUtil.getBinding<ViewDataBinding>(content) is ToolbarConstraintBinding)
        val list = driver.activity!!.findViewById<RecyclerView>(R.id.list_devices)
        assertTrue(driver.screenText, list.adapter!!.itemCount > 0)
    }
}
