package homescreen

import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.databinding.ToolbarConstraintBinding
import app.home.model.HomeNetworkDevice
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.homenetwork.devicedetail.DeviceDetailActivity
import de.zalriza.android.one.homenetwork.devicedetail.DeviceDetailViewModel
import de.zalriza.android.one.homenetwork.devicedetail.SuccessState
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A home tab device's "Show in home network" opens its detail screen (as the main screen opens it
 * for the device the tab hands on), which loads that device from the box stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = ["p9.sandbox.detail"], application = android.app.Application::class)
class HomeDeviceDetailJobTest {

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
    fun showInHomeNetworkOpensTheDeviceDetail() {
        val opened = mutableListOf<HomeNetworkDevice>()
        HomeBox.homeTab(box, opened)
        HomeBox.showing("tv")
        HomeBox.networkSection.onDeviceClicked(HomeBox.networkSection.deviceList.value!!.first { it.title == "tv" })
        HomeBox.waitFor { opened.isNotEmpty() }

        // as the main screen opens it (MainActivityViewModel.openDeviceDetail)
        val intent = DeviceDetailActivity.createIntent(ApplicationProvider.getApplicationContext(), opened.last().macAddress!!)
        val activity = Robolectric.buildActivity(DeviceDetailActivity::class.java, intent).setup().get()
        // its layout is bound through the app's binding mapper
        val content = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertTrue(DataBindingUtil.getBinding<ViewDataBinding>(content) is ToolbarConstraintBinding)
        val viewModel = ViewModelProvider(activity).get(DeviceDetailViewModel::class.java)
        HomeBox.waitFor { viewModel.state.value is SuccessState }

        val device = (viewModel.state.value as SuccessState).device
        assertEquals("192.0.2.22", device.getIpAddress())
        assertEquals("tv", device.uid)
    }
}
