/*
 * Defines every navigation destination of the MileVik flow as one sealed hierarchy, so a `when`
 * over `MileVikRoute` can be checked for exhaustiveness. Each destination passes its route string
 * to the `Route` base constructor. Nested sealed classes give all of their subtypes one shared
 * string, so those subtypes differ only by type and carried data, not by route. StatusUnknown is
 * the only destination whose route is null.
 */
package app.milevik

import app.setup4.Route

/**
 * `route` both overrides `Route`'s property and goes to its constructor; it is nullable only so
 * that StatusUnknown can pass null.
 */
sealed class MileVikRoute(
    override val route: String?,
) : Route(route) {

    data object StatusUnknown : MileVikRoute(
        route = null,
    )

    data object AddMileVik : MileVikRoute(
        route = "MileVikModule_route_add_more_repeater",
    )

    data object ConnectRepeaterToPower : MileVikRoute(
        route = "MileVikModule_route_connect_repeater_to_power",
    )

    /**
     * ViaLan and ViaWifi share one route string, so only the subtype and `meshAlreadyFailed` tell
     * them apart.
     */
    sealed class MeshActivation : MileVikRoute(
        route = "MileVikModule_route_mesh_activation",
    ) {
        data object ViaLan : MeshActivation()
        data class ViaWifi(
            val meshAlreadyFailed: Boolean,
        ) : MeshActivation()
    }

    data object SelectConnectionTypeToMeshNode : MileVikRoute(
        route = "MileVikModule_route_select_connection_type_to_mesh_node",
    )

    data object ConnectRepeaterToMeshNodeViaLan : MileVikRoute(
        route = "MileVikModule_route_connect_repeater_to_mesh_node_via_lan",
    )

    data object FinishMileVikSetup : MileVikRoute(
        route = "MileVikModule_route_finish_more_repeater_setup",
    )

    /**
     * `friendlyName` is open here and overridden in each data class, so it counts in their
     * generated equals and can be read through `RenameRepeater` without a cast.
     */
    sealed class RenameRepeater(
        open val friendlyName: String,
    ) : MileVikRoute(
        route = "MileVikModule_route_rename_repeater",
    ) {
        data class SingleRepeater(
            override val friendlyName: String,
        ) : RenameRepeater(friendlyName)

        data class MeshMaster(
            override val friendlyName: String,
        ) : RenameRepeater(friendlyName)

        /**
         * Two MeshRepeater values are equal only when both `friendlyName` and `index` match.
         */
        data class MeshRepeater(
            override val friendlyName: String,
            val index: Int,
        ) : RenameRepeater(friendlyName)
    }

    /**
     * The three saving states share one route and, being data objects, are each a single instance.
     */
    sealed class SavingRepeaterName : MileVikRoute(
        "MileVikModule_route_saving_repeater_name",
    ) {
        data object SavingState : SavingRepeaterName()
        data object SuccessState : SavingRepeaterName()
        data object ErrorState : SavingRepeaterName()
    }

    /**
     * Unlike the others, this string has no MileVikModule_ prefix.
     */
    data object EndOfMileVikModule : MileVikRoute(
        route = "end_of_module",
    )

    /**
     * Every nested state shares the verify_connection route, including the three loading variants.
     */
    sealed class VerifyConnection : MileVikRoute(
        route = "MileVikModule_route_verify_connection",
    ) {
        sealed class LoadingConnection : VerifyConnection() {
            data object LoadingViaLan : LoadingConnection()
            data object LoadingViaWifi : LoadingConnection()
            data object LoadingViaWifiMeshFailed : LoadingConnection()
        }

        data object SuccessAndMeshed : VerifyConnection()
        data object SuccessAndNotMeshed : VerifyConnection()

        /**
         * Though private, error still takes part in the generated equals, hashCode and toString.
         * Two ErrorState values with different throwables are therefore unequal.
         */
        data class ErrorState(
            private val error: Throwable,
        ) : VerifyConnection()
    }

    /**
     * The loading, success and selection states share a single route.
     */
    sealed class SelectMeshNodeToConnectTo : MileVikRoute(
        "MileVikModule_route_select_mesh_node_to_connect_to",
    ) {
        data object LoadingMeshNodesToConnectTo : SelectMeshNodeToConnectTo()
        data object SuccessLoadingMeshNodesToConnectTo : SelectMeshNodeToConnectTo()
        data object SelectionRequired : SelectMeshNodeToConnectTo()
    }

}
