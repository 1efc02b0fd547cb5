package wizard

import app.mesh.config.ConnectionType2
import app.router.info.RouterType
import dalnetro.nextCablingState
import dalnetro.nextMeshSetState
import de.zalriza.android.branolia.pelririo.usecases.meshset.WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import de.zalriza.android.one.pelririo.viewmodels.MeshSetModuleViewModelImpl
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import mesh.route.HintRoute
import mesh.route.MeshSetRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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

    @Test
    fun theWaitForTheMeshedRepeaterFindsItBySerialNumber() {
        val repeater = Proxy.newProxyInstance(BoxInfo::class.java.classLoader, arrayOf(BoxInfo::class.java)) { _, method, _ ->
            when (method.name) {
                "getSerialNumber" -> "AABBCC000009"
                "getFirmwareVersion" -> "164.08.02"
                "isSelected" -> true
                else -> "repeater"
            }
        } as BoxInfo
        val repository = Proxy.newProxyInstance(PelriRioRepository::class.java.classLoader, arrayOf(PelriRioRepository::class.java)) { _, method, _ ->
            if (method.name == "searchFritzBoxes") listOf(repeater) else throw AssertionError("not called: ${method.name}")
        } as PelriRioRepository
        val waitForRepeater = DefaultUseCaseProvider(repository).provide(WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase::class)

        // The box search lists the repeater, meshed: the wait ends with it, not with null.
        assertSame(repeater, runBlocking { waitForRepeater("AABBCC000009", 1000L) })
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
