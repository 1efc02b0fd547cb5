/*
 * Groups routes under MeshSetRoute, each fixing its route string in its constructor call. Nested
 * sealed families share one string across all their subtypes, so only the concrete type tells them
 * apart. describeFlow reports every one of these routes as CablingFlow.
 */
package mesh.route

import app.mesh.config.ConnectionType2
import app.router.info.RouterType

sealed class HintRoute(override val route: String?) : MeshSetRoute(route) {
    data object UserShouldDisableWifi : HintRoute("MeshSetModule_route_user_should_disable_wifi")
    data object UserShouldPressButtonOnTelbeVia : HintRoute("MeshSetModule_route_wifi_mesh_press_button_telbevia")
    data object UserShouldPressButtonOnRepeater : HintRoute("MeshSetModule_route_wifi_mesh_press_button_repeater")
    data object CablingHasFailedHint : HintRoute("MeshSetModule_route_cabling_has_failed")

    /**
     * selectedConnectionType is a var, so changing it after creation also changes this instance's
     * equals and hashCode.
     */
    data class ConnectionTypeToTelbeViaSelectionRequired(var selectedConnectionType: ConnectionType2?) : HintRoute("MeshSetModule_route_connection_type_to_telbevia_selection_required")
    /**
     * Both subtypes pass the same route string, so equality depends on the subtype and
     * preSelectedUplinkType.
     */
    sealed class UplinkSelectionRequiredRoute(open val preSelectedUplinkType: RouterType?) : HintRoute("MeshSetModule_route_uplink_selection_required") {
        data class OntAndRouterSelectable(override var preSelectedUplinkType: RouterType?) : UplinkSelectionRequiredRoute(preSelectedUplinkType)
        data class AllOptionsSelectable(override var preSelectedUplinkType: RouterType?) : UplinkSelectionRequiredRoute(preSelectedUplinkType)
    }

    sealed class ConnectToUplinkRoute(open val autoDetectRunning: Boolean) : HintRoute("MeshSetModule_route_connect_to_uplink") {
        /**
         * All three subtypes share one route string; for example, ConnectToOnt(true) and
         * ConnectToRouter(true) have equal route values but are unequal objects.
         */
        data class ConnectToTelbeViaViaLan(override val autoDetectRunning: Boolean) : ConnectToUplinkRoute(autoDetectRunning)
        data class ConnectToOnt(override val autoDetectRunning: Boolean) : ConnectToUplinkRoute(autoDetectRunning)
        data class ConnectToRouter(override val autoDetectRunning: Boolean) : ConnectToUplinkRoute(autoDetectRunning)
    }
}
