/*
 * Declares the sealed set of routes for the mesh setup module and passes each route string up to
 * Route. Routes without state are data objects, while routes carrying state are data classes whose
 * fields take part in equality. describeFlow maps any route to a flow name based on its type.
 */
package mesh.route

import app.mesh.config.ConnectionType2
import app.setup4.Route

sealed class MeshSetRoute(override val route: String?) : Route(route) {

    // Name of the flow the given route belongs to.
    fun MeshSetRoute.describeFlow(): String {
        return when (this) {
            is HintRoute -> "CablingFlow"
            is EndOfMeshSetModule -> "EndOfMeshSetModule"
            is StatusUnknown -> "StatusUnknown"
            else -> {
                "MeshSetMainFlow"
            }
        }
    }

    data object EndOfMeshSetModule : MeshSetRoute("end_of_module")

    data object UserShouldPressButtonsForMeshActivation : MeshSetRoute("MeshSetModule_route_press_buttons_for_mesh_activation")

    data class LoadingWithReboot(val selectedConnectionType: ConnectionType2) : MeshSetRoute("MeshSetModule_route_loading_with_reboot")

    data class GeneralLoading(var expectedLazyRestartAfterAutoDetect: Boolean = false) : MeshSetRoute("MeshSetModule_route_loading")
    data object OneByOneLoading : MeshSetRoute("MeshSetModule_route_one_by_one_loading")
    data object OneByOne : MeshSetRoute("MeshSetModule_route_one_by_one")

    sealed class ReconnectionRoute : MeshSetRoute("MeshSetModule_route_reconnect_to_fritz_device") {

        data object ToTelbeVia : ReconnectionRoute()
        data object ToRepeater : ReconnectionRoute()
    }

    data class SetupComplete(val isMeshedSuccessfully: Boolean?) : MeshSetRoute("MeshSetModule_route_setup_complete")

    /**
     * This is the only route declared here that passes a null route string.
     */
    data object StatusUnknown : MeshSetRoute(null)

    sealed class NoFritzDeviceFound : MeshSetRoute("MeshSetModule_route_no_fritz_device_found") {
        data object InLan : NoFritzDeviceFound()
        data object InWifi : NoFritzDeviceFound()
    }
}
