/*
 * Advances the cabling part of mesh setup. nextCablingState takes the current hint route, from
 * stateFlow by default, and maps it with the selected uplink and connection type to the next
 * route. Uplink selection routes go through cablingStateForUplink, the connection-type question
 * through cablingStateForConnection, and the disable-Wi-Fi hint through cablingStateForMeshConfig.
 * Connect hints lead back into GeneralLoading, while the TelbeVia button hint leads to the
 * repeater button hint and then to LoadingWithReboot(WIFI). Any unlisted route or missing
 * selection throws IllegalStateException.
 */
package dalnetro

import app.mesh.config.ConnectionType2 as ConnectionType
import app.mesh.config.ConnectionType2.LAN
import app.mesh.config.ConnectionType2.WIFI
import app.mesh.config.MeshSetConfiguration
import app.mesh.config.isConnectionReady
import de.zalriza.android.one.pelririo.viewmodels.MeshSetModuleViewModelImpl as GeneralLoadingViewModel
import mesh.route.HintRoute
import mesh.route.HintRoute.ConnectToUplinkRoute
import mesh.route.HintRoute.ConnectToUplinkRoute.ConnectToTelbeViaViaLan
import mesh.route.HintRoute.ConnectToUplinkRoute.ConnectToOnt
import mesh.route.HintRoute.ConnectToUplinkRoute.ConnectToRouter
import mesh.route.HintRoute.ConnectionTypeToTelbeViaSelectionRequired
import mesh.route.HintRoute.UplinkSelectionRequiredRoute.AllOptionsSelectable
import mesh.route.HintRoute.UplinkSelectionRequiredRoute.OntAndRouterSelectable
import mesh.route.HintRoute.UserShouldDisableWifi
import mesh.route.HintRoute.UserShouldPressButtonOnTelbeVia
import mesh.route.HintRoute.UserShouldPressButtonOnRepeater
import mesh.route.MeshSetRoute
import mesh.route.MeshSetRoute.EndOfMeshSetModule
import mesh.route.MeshSetRoute.GeneralLoading
import mesh.route.MeshSetRoute.LoadingWithReboot
import app.router.info.RouterType

fun GeneralLoadingViewModel.nextCablingState(
    currentModuleState: MeshSetRoute = stateFlow.value,
): MeshSetRoute = when (currentModuleState) {
    is HintRoute.CablingHasFailedHint -> {
        // A failed cabling attempt restarts uplink selection with every option, passing on the
        // current uplink type.
        AllOptionsSelectable(setupState.uplinkType)
    }
    is AllOptionsSelectable -> {
        // The Boolean records which selection route this came from, because the two routes map the
        // same uplink type differently. For example, ONT gives ConnectToOnt(false) after
        // AllOptionsSelectable but EndOfMeshSetModule after OntAndRouterSelectable.
        cablingStateForUplink(true, setupState.uplinkType, setupState.connectionType)
    }
    is OntAndRouterSelectable -> {
        cablingStateForUplink(false, setupState.uplinkType, setupState.connectionType)
    }
    is ConnectionTypeToTelbeViaSelectionRequired -> {
        cablingStateForConnection(setupState.connectionType)
    }
    is UserShouldPressButtonOnTelbeVia -> {
        UserShouldPressButtonOnRepeater
    }
    is UserShouldDisableWifi -> {
        cablingStateForMeshConfig(setupState)
    }
    is UserShouldPressButtonOnRepeater -> {
        LoadingWithReboot(WIFI)
    }
    is ConnectToUplinkRoute -> {
        // This when is used as a value, so it must cover every ConnectToUplinkRoute subtype, and a
        // new subtype needs a branch here. The LAN TelbeVia link resumes with the default
        // GeneralLoading(), while router and ONT links resume with GeneralLoading(true).
        when (currentModuleState) {
            is ConnectToTelbeViaViaLan -> {
                GeneralLoading()
            }
            is ConnectToRouter,
            is ConnectToOnt -> {
                GeneralLoading(true)
            }
        }
    }
    else -> {
        throw IllegalStateException(
            "During MeshSetCablingFlow - ${currentModuleState::class.simpleName} " +
                    "($currentModuleState) " +
                    "needs handling in MeshSetCablingFlow " +
                    "or something else is wrong."
        )
    }
}

/**
 * WIFI goes to the TelbeVia button hint and LAN to the LAN connect hint. A null type throws, so a
 * connection type must be chosen before this route is left.
 */
private fun cablingStateForConnection(
    selectedConnectionType: ConnectionType?
): HintRoute {
    return when (selectedConnectionType) {
        WIFI -> {
            UserShouldPressButtonOnTelbeVia
        }
        LAN -> {
            ConnectToUplinkRoute.ConnectToTelbeViaViaLan(false)
        }
        null -> {
            throw IllegalStateException(
                "During MeshSetCablingFlow - " +
                        "selectedConnectionType should not be null " +
                        "at this point."
            )
        }
    }
}

/**
 * A ready connection ends the module; otherwise the next route asks to connect to the router.
 */
private fun cablingStateForMeshConfig(
    meshConfiguration: MeshSetConfiguration
): MeshSetRoute {
    return if (meshConfiguration.isConnectionReady()) {
        EndOfMeshSetModule
    } else {
        ConnectToUplinkRoute.ConnectToRouter(false)
    }
}

private fun cablingStateForUplink(
    hadAllOptions: Boolean,
    selectedUplinkType: RouterType?,
    selectedConnectionType: ConnectionType?,
): MeshSetRoute {
    // From the full selection, FRITZ_BOX asks for the connection type and passes the current one
    // on. A third-party router leads to the disable-Wi-Fi hint on both paths.
    return if (hadAllOptions) {
        when (selectedUplinkType) {
            RouterType.FRITZ_BOX -> {
                ConnectionTypeToTelbeViaSelectionRequired(selectedConnectionType)
            }
            RouterType.THIRD_PARTY_ROUTER -> {
                UserShouldDisableWifi
            }
            RouterType.ONT -> {
                ConnectToOnt(false)
            }
            null -> {
                throw IllegalStateException(
                    "During MeshSetCablingFlow - " +
                            "selectedUplinkType should not be null " +
                            "at this point."
                )
            }
        }
    } else {
        // From the reduced selection, FRITZ_BOX is rejected just like null, so only ONT and
        // third-party router are accepted.
        when (selectedUplinkType) {
            RouterType.ONT -> {
                EndOfMeshSetModule
            }
            RouterType.THIRD_PARTY_ROUTER -> {
                UserShouldDisableWifi
            }
            RouterType.FRITZ_BOX -> {
                throw IllegalStateException(
                    "During MeshSetCablingFlow - " +
                            "selectedUplinkType should not be $selectedUplinkType " +
                            "at this point."
                )
            }
            null -> {
                throw IllegalStateException(
                    "During MeshSetCablingFlow - " +
                            "selectedUplinkType should not be null at this point."
                )
            }
        }
    }
}
