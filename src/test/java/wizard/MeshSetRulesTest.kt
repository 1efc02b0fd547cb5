package wizard

import app.mesh.config.ConnectionType2
import app.router.info.RouterType
import dalnetro.nextCablingState
import dalnetro.nextMeshSetState
import de.zalriza.android.one.pelririo.viewmodels.MeshSetModuleViewModelImpl
import kotlinx.coroutines.flow.MutableSharedFlow
import mesh.route.HintRoute
import mesh.route.MeshSetRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import provider.DefaultUseCaseProvider

/** The mesh set module's rules: where the cabling hints and the loading lead, by the user's choices. */
@RunWith(RobolectricTestRunner::class)
class MeshSetRulesTest {

    private fun meshSet() = MeshSetModuleViewModelImpl(errorSink = MutableSharedFlow(), useCaseProvider = DefaultUseCaseProvider())

    @Test
    fun theUplinkChosenOnTheCablingHintsLeadsToItsNextHint() {
        val vm = meshSet()
        vm.stateFlow.value = HintRoute.UplinkSelectionRequiredRoute.AllOptionsSelectable(null)
        vm.setMeshInformation(RouterType.THIRD_PARTY_ROUTER)
        assertEquals(HintRoute.UserShouldDisableWifi, vm.getMeshSetState().value)

        // A box as uplink asks how the repeater joins it; Wi-Fi leads to the WPS buttons, then to loading.
        vm.stateFlow.value = HintRoute.UplinkSelectionRequiredRoute.AllOptionsSelectable(null)
        vm.setMeshInformation(RouterType.FRITZ_BOX)
        assertEquals(HintRoute.ConnectionTypeToTelbeViaSelectionRequired(null), vm.getMeshSetState().value)
        vm.setConnectionType(ConnectionType2.WIFI)
        assertEquals(HintRoute.UserShouldPressButtonOnTelbeVia, vm.getMeshSetState().value)
        assertEquals(HintRoute.UserShouldPressButtonOnRepeater, vm.nextCablingState(HintRoute.UserShouldPressButtonOnTelbeVia))
        assertEquals(MeshSetRoute.LoadingWithReboot(ConnectionType2.WIFI), vm.nextCablingState(HintRoute.UserShouldPressButtonOnRepeater))

        vm.setupState.connectionType = ConnectionType2.LAN
        assertEquals(HintRoute.ConnectToUplinkRoute.ConnectToTelbeViaViaLan(false), vm.nextCablingState(HintRoute.ConnectionTypeToTelbeViaSelectionRequired(ConnectionType2.LAN)))
        assertEquals(MeshSetRoute.GeneralLoading(true), vm.nextCablingState(HintRoute.ConnectToUplinkRoute.ConnectToOnt(false)))
        assertEquals(MeshSetRoute.GeneralLoading(), vm.nextCablingState(HintRoute.ConnectToUplinkRoute.ConnectToTelbeViaViaLan(false)))

        // The reduced choice (after a failed setup) ends the module for an ONT and never offers the box.
        vm.setupState.uplinkType = RouterType.ONT
        assertEquals(MeshSetRoute.EndOfMeshSetModule, vm.nextCablingState(HintRoute.UplinkSelectionRequiredRoute.OntAndRouterSelectable(null)))
        vm.setupState.uplinkType = RouterType.FRITZ_BOX
        assertRefused { vm.nextCablingState(HintRoute.UplinkSelectionRequiredRoute.OntAndRouterSelectable(null)) }
    }

    @Test
    fun loadingWithoutTheRepeaterAsksToReconnectOrReportsItNotFound() {
        val vm = meshSet()
        assertEquals(MeshSetRoute.OneByOneLoading, vm.nextMeshSetState(MeshSetRoute.OneByOne))
        assertEquals(MeshSetRoute.OneByOneLoading, vm.nextMeshSetState(MeshSetRoute.OneByOneLoading, repeaterFound = false))
        // No uplink chosen yet: reconnect to the repeater; a box uplink without Wi-Fi: reconnect to the box.
        assertEquals(MeshSetRoute.ReconnectionRoute.ToRepeater, vm.nextMeshSetState(MeshSetRoute.GeneralLoading(), connectedToWifi = false))
        vm.setupState.uplinkType = RouterType.FRITZ_BOX
        assertEquals(MeshSetRoute.ReconnectionRoute.ToTelbeVia, vm.nextMeshSetState(MeshSetRoute.GeneralLoading(), connectedToWifi = false))
        vm.setupState.connectionType = ConnectionType2.LAN
        assertEquals(MeshSetRoute.NoFritzDeviceFound.InLan, vm.nextMeshSetState(MeshSetRoute.GeneralLoading(), repeaterFound = false))
        assertEquals(MeshSetRoute.GeneralLoading(), vm.nextMeshSetState(MeshSetRoute.NoFritzDeviceFound.InLan))
        assertEquals(MeshSetRoute.EndOfMeshSetModule, vm.nextMeshSetState(MeshSetRoute.SetupComplete(true)))
        assertRefused { vm.nextMeshSetState(MeshSetRoute.StatusUnknown) }
    }

    private fun assertRefused(block: () -> Unit) {
        val refused = try {
            block(); false
        } catch (e: IllegalStateException) {
            true
        }
        assertTrue(refused)
    }
}
