/*
 * Checks the mesh set module's route rules and one of its pages. The first two tests put state
 * straight into a fresh view model, through stateFlow and setupState, and then compare the routes
 * that setMeshInformation, setConnectionType, nextCablingState and nextMeshSetState return.
 * Because those results depend on setupState, the order of the assignments in each test matters.
 * The third test builds the box info and the repository as java.lang.reflect.Proxy objects and
 * runs the repeater polling use case against them. The fourth test renders the not-found wizard
 * step under a lifecycle driven by hand and checks the Wi-Fi settings button's Disabled semantics
 * before and after a pause and resume.
 */
package wizard

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.mesh.config.ConnectionType2
import app.router.info.RouterType
import app.wizard.WizardFlow
import app.wizard.WizardStep
import dalnetro.nextCablingState
import dalnetro.nextMeshSetState
import de.zalriza.android.adc.wizard.WizardScreen
import de.zalriza.android.adc.wizard.WizardViewModel
import de.zalriza.android.branolia.pelririo.usecases.meshset.WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.modules.meshset.disconnecthandling.WizardStepMeshSetNoFritzDeviceFound
import de.zalriza.android.one.pelririo.viewmodels.MeshSetModuleViewModelImpl
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import de.zalriza.android.one.repository.pelririo.PelriRioRepositoryImpl
import designsystem.ComposeHost
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import mesh.route.HintRoute
import mesh.route.MeshSetRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import progressbar.LinearProgressBarState
import provider.DefaultUseCaseProvider
import stephandler.StepHandler
import ui.theme.AvmTheme

/**
 * The mesh set module's rules: where the cabling hints and the loading lead, by the user's choices; the page of a
 * repeater not found lets the Wi-Fi settings be opened again after a return without a connection.
 */
@RunWith(RobolectricTestRunner::class)
class MeshSetRulesTest {

    /**
     * A new view model per test keeps setupState changes from one test out of the others. The
     * error sink is a new MutableSharedFlow that nothing collects.
     */
    private fun meshSet() = MeshSetModuleViewModelImpl(errorSink = MutableSharedFlow(), useCaseProvider = DefaultUseCaseProvider())

    @Test
    fun theUplinkChosenOnTheCablingHintsLeadsToItsNextHint() {
        val vm = meshSet()
        // stateFlow is reset to the uplink selection screen before each setMeshInformation call,
        // so every uplink choice starts from that screen. For a third-party router the expected
        // route is the hint to turn off Wi-Fi.
        vm.stateFlow.value = HintRoute.UplinkSelectionRequiredRoute.AllOptionsSelectable(null)
        vm.setMeshInformation(RouterType.THIRD_PARTY_ROUTER)
        assertEquals(HintRoute.UserShouldDisableWifi, vm.getMeshSetState().value)

        // A box as uplink asks how the repeater joins it; Wi-Fi leads to the WPS buttons, then to loading.
        vm.stateFlow.value = HintRoute.UplinkSelectionRequiredRoute.AllOptionsSelectable(null)
        vm.setMeshInformation(RouterType.FRITZ_BOX)
        assertEquals(HintRoute.ConnectionTypeToTelbeViaSelectionRequired(null), vm.getMeshSetState().value)
        vm.setConnectionType(ConnectionType2.WIFI)
        assertEquals(HintRoute.UserShouldPressButtonOnTelbeVia, vm.getMeshSetState().value)
        // Passing the current hint explicitly walks the WPS sequence without touching stateFlow:
        // the button on the box, then the one on the repeater, then a reboot loading route that
        // carries WIFI.
        assertEquals(HintRoute.UserShouldPressButtonOnRepeater, vm.nextCablingState(HintRoute.UserShouldPressButtonOnTelbeVia))
        assertEquals(MeshSetRoute.LoadingWithReboot(ConnectionType2.WIFI), vm.nextCablingState(HintRoute.UserShouldPressButtonOnRepeater))

        // With connectionType set to LAN, the LAN hints lead to loading. The ONT hint expects
        // GeneralLoading(true), while the box-over-LAN hint expects the default GeneralLoading().
        vm.setupState.connectionType = ConnectionType2.LAN
        assertEquals(HintRoute.ConnectToUplinkRoute.ConnectToTelbeViaViaLan(false), vm.nextCablingState(HintRoute.ConnectionTypeToTelbeViaSelectionRequired(ConnectionType2.LAN)))
        assertEquals(MeshSetRoute.GeneralLoading(true), vm.nextCablingState(HintRoute.ConnectToUplinkRoute.ConnectToOnt(false)))
        assertEquals(MeshSetRoute.GeneralLoading(), vm.nextCablingState(HintRoute.ConnectToUplinkRoute.ConnectToTelbeViaViaLan(false)))

        // The reduced choice (after a failed setup) ends the module for an ONT and never offers the box.
        vm.setupState.uplinkType = RouterType.ONT
        // The same reduced choice behaves differently by uplink type. An ONT uplink ends the
        // module, and a FRITZ_BOX uplink must throw IllegalStateException.
        assertEquals(MeshSetRoute.EndOfMeshSetModule, vm.nextCablingState(HintRoute.UplinkSelectionRequiredRoute.OntAndRouterSelectable(null)))
        vm.setupState.uplinkType = RouterType.FRITZ_BOX
        assertRefused { vm.nextCablingState(HintRoute.UplinkSelectionRequiredRoute.OntAndRouterSelectable(null)) }
    }

    @Test
    fun loadingWithoutTheRepeaterAsksToReconnectOrReportsItNotFound() {
        val vm = meshSet()
        // The one-by-one path moves to its loading route and stays on it while the repeater is not
        // found.
        assertEquals(MeshSetRoute.OneByOneLoading, vm.nextMeshSetState(MeshSetRoute.OneByOne))
        assertEquals(MeshSetRoute.OneByOneLoading, vm.nextMeshSetState(MeshSetRoute.OneByOneLoading, repeaterFound = false))
        // No uplink chosen yet: reconnect to the repeater; a box uplink without Wi-Fi: reconnect to the box.
        assertEquals(MeshSetRoute.ReconnectionRoute.ToRepeater, vm.nextMeshSetState(MeshSetRoute.GeneralLoading(), connectedToWifi = false))
        // uplinkType is still unset before this line, which is why the check above expects
        // reconnection to the repeater rather than to the box.
        vm.setupState.uplinkType = RouterType.FRITZ_BOX
        assertEquals(MeshSetRoute.ReconnectionRoute.ToTelbeVia, vm.nextMeshSetState(MeshSetRoute.GeneralLoading(), connectedToWifi = false))
        vm.setupState.connectionType = ConnectionType2.LAN
        // With LAN set and no repeater found, the LAN not-found page follows, and its next route
        // is GeneralLoading again. SetupComplete ends the module, and StatusUnknown has no next
        // route, so the call throws.
        assertEquals(MeshSetRoute.NoFritzDeviceFound.InLan, vm.nextMeshSetState(MeshSetRoute.GeneralLoading(), repeaterFound = false))
        assertEquals(MeshSetRoute.GeneralLoading(), vm.nextMeshSetState(MeshSetRoute.NoFritzDeviceFound.InLan))
        assertEquals(MeshSetRoute.EndOfMeshSetModule, vm.nextMeshSetState(MeshSetRoute.SetupComplete(true)))
        assertRefused { vm.nextMeshSetState(MeshSetRoute.StatusUnknown) }
    }

    @Test
    fun theWaitForTheMeshedRepeaterFindsItBySerialNumber() {
        // The proxy answers by method name only: the serial and firmware shown, isSelected true,
        // and the string "repeater" for every other call.
        val repeater = Proxy.newProxyInstance(BoxInfo::class.java.classLoader, arrayOf(BoxInfo::class.java)) { _, method, _ ->
            when (method.name) {
                "getSerialNumber" -> "AABBCC000009"
                "getFirmwareVersion" -> "164.08.02"
                "isSelected" -> true
                else -> "repeater"
            }
        } as BoxInfo
        // Every repository method except searchFritzBoxes throws AssertionError, so the test fails
        // if the use case calls anything else.
        val repository = Proxy.newProxyInstance(PelriRioRepository::class.java.classLoader, arrayOf(PelriRioRepository::class.java)) { _, method, _ ->
            if (method.name == "searchFritzBoxes") listOf(repeater) else throw AssertionError("not called: ${method.name}")
        } as PelriRioRepository
        // The provider gets the proxy repository, so the use case built here searches through it.
        // The call below passes the same serial that the proxy reports.
        val waitForRepeater = DefaultUseCaseProvider(repository).provide(WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase::class)

        // The box search lists the repeater, meshed: the wait ends with it, not with null.
        assertSame(repeater, runBlocking { waitForRepeater("AABBCC000009", 1000L) })
    }

    @Test
    fun theNoDeviceFoundPageOffersTheWifiSettingsAgainAfterAReturnWithoutConnection() {
        // the screen's lifecycle, paused and resumed as the Wi-Fi settings open and close over it
        val screen = object : LifecycleOwner {
            // The owner is the object itself, and its states are set by hand below instead of by
            // an activity.
            override val lifecycle = LifecycleRegistry(this)
        }
        screen.lifecycle.currentState = Lifecycle.State.RESUMED
        val repository = PelriRioRepositoryImpl()
        // The view model and its use case provider share one repository instance.
        val viewModel = PelriRioViewModel("TelbeVia 7590", true, pelriRioRepository = repository, useCaseProvider = DefaultUseCaseProvider(repository))
        val next = object : WizardStep("mesh_next", "ee_mesh_next") {
            @Composable
            override fun Render(stepHandler: StepHandler) = Text("the next page")
        }
        // The single flow opens on the not-found step, with a placeholder page after it.
        val wizard = WizardViewModel(listOf(WizardFlow("mesh", listOf(WizardStepMeshSetNoFritzDeviceFound(viewModel), next))))
        // LocalLifecycleOwner is replaced so that the page observes the hand-driven screen
        // lifecycle.
        val host = ComposeHost {
            CompositionLocalProvider(LocalLifecycleOwner provides screen) { AvmTheme { WizardScreen(wizard, LinearProgressBarState()) } }
        }
        host.click("Open Wi-Fi settings")
        // After the click, the button is expected to carry the Disabled semantics property.
        assertTrue(host.clickable("Open Wi-Fi settings")!!.config.contains(SemanticsProperties.Disabled))

        // back from the settings, still without a connection
        screen.lifecycle.currentState = Lifecycle.State.STARTED
        // Dropping to STARTED and returning to RESUMED stands for the settings screen closing over
        // the page. idle() then lets the page recompose before the button is checked.
        screen.lifecycle.currentState = Lifecycle.State.RESUMED
        host.idle()
        assertFalse(host.clickable("Open Wi-Fi settings")!!.config.contains(SemanticsProperties.Disabled))
    }

    /**
     * Only IllegalStateException counts as a refusal. Any other exception propagates and fails the
     * test, and a block that returns normally fails on assertTrue.
     */
    private fun assertRefused(block: () -> Unit) {
        val refused = try {
            block(); false
        } catch (e: IllegalStateException) {
            true
        }
        assertTrue(refused)
    }
}
