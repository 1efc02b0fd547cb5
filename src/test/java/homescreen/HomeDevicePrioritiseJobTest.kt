package homescreen

import android.os.Looper
import app.network4.FeatureState
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.branolia.homenetwork.domain.internetdevice.realtimepriority.RealtimePriorityUpdateSuccessRequester
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * A device prioritised in realtime from the app's start, through its home tab tile's menu; the box
 * stand-in's host list shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["homescreen.HomeDevicePrioritiseJobTest.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn frames lay Compose out
class HomeDevicePrioritiseJobTest {

    @Test
    fun prioritiseADeviceInRealtime() = HomeBox.start().use { box ->
        val driver = HomeBox.startApp(box)
        // The tile is found by its label; the host it stands for is read back below by its
        // address.
        HomeBox.step(driver, "click=tv", "click=Prioritise in realtime")

        HomeBox.waitFor { HomeBox.host("192.0.2.22").isFirewallEnabled == true }
    }

    @Test
    fun theCheckAfterTheToggleReportsThePriorityTheBoxAnswers() {
        // The name is the address handed to startRequest below.
        val device = Proxy.newProxyInstance(NetworkDevice::class.java.classLoader, arrayOf(NetworkDevice::class.java)) { _, method, _ ->
            when (method.name) {
                "getName" -> "192.0.2.22"
                "isFirewallEnabled" -> true
                else -> throw AssertionError("not called: ${method.name}")
            }
        } as NetworkDevice
        val answer: DomainResult<List<NetworkDevice>> = DomainResult.SuccessResult(listOf(device))
        // the box's devices read once (getNetworkDevices) and the shared stream that never ends
        val repository = Proxy.newProxyInstance(TelbeViaRepository::class.java.classLoader, arrayOf(TelbeViaRepository::class.java)) { _, method, _ ->
            when (method.name) {
                "getNetworkDevices" -> flowOf<DomainResult<List<NetworkDevice>>>(DomainResult.LoadingResult(), answer)
                "observeNetworkDevices" -> MutableStateFlow(answer)
                else -> throw AssertionError("not called: ${method.name}")
            }
        } as TelbeViaRepository
        // Every state handed to the callback lands here, so the one-element list below also shows
        // it was called once.
        val reported = mutableListOf<FeatureState>()
        // The passed state is DISABLED while the box answers true, so an ENABLED report can only
        // come from the box's answer.
        RealtimePriorityUpdateSuccessRequester(repository).startRequest(
            CoroutineScope(Dispatchers.Main), Dispatchers.Main, "AA:BB:CC:00:00:00", "192.0.2.22", FeatureState.DISABLED,
        ) { reported += it }
        // Under the paused looper the coroutines launched on the main dispatcher run only here,
        // when the queued tasks are drained.
        shadowOf(Looper.getMainLooper()).idle()

        // The box already reports the device prioritised: the check ends with it at once.
        assertEquals(listOf(FeatureState.ENABLED), reported)
    }
}
