/*
 * Computes the next mesh-setup route from the view model's current route and setup state, one
 * state-machine step per call. nextMeshSetState dispatches on the route and hands any HintRoute to
 * nextCablingState. For loading routes it uses resolveConnectedState when both Wi-Fi and a
 * repeater were found, and nextWithoutRepeater otherwise. nextWithoutRepeater and nextWithRepeater
 * can call nextMeshSetState again, and that call reads stateFlow.value with default flags.
 * resolveConnectedState can also write uplink information back into the view model.
 */
package dalnetro

import app.mesh.config.ConnectionType2.LAN
import app.mesh.config.ConnectionType2.WIFI
import app.mesh.config.isConnectionReady
import app.mesh.config.isIpClientConnection
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.viewmodels.MeshSetModuleViewModelImpl as GeneralLoadingViewModel
import mesh.route.HintRoute
import mesh.route.HintRoute.CablingHasFailedHint
import mesh.route.HintRoute.UplinkSelectionRequiredRoute.OntAndRouterSelectable
import mesh.route.HintRoute.UserShouldPressButtonOnTelbeVia
import mesh.route.MeshSetRoute
import mesh.route.MeshSetRoute.EndOfMeshSetModule
import mesh.route.MeshSetRoute.GeneralLoading
import mesh.route.MeshSetRoute.LoadingWithReboot
import mesh.route.MeshSetRoute.OneByOneLoading
import mesh.route.MeshSetRoute.SetupComplete
import app.router.info.RouterType
import app.tariff.SetupStatus2 as SetupStatus

/**
 * By default the route comes from stateFlow, so callers usually pass only what detection found. A
 * route type not listed here falls to the else branch and throws IllegalStateException.
 */
fun GeneralLoadingViewModel.nextMeshSetState(
    currentModuleState: MeshSetRoute = stateFlow.value,
    connectedToWifi: Boolean = true,
    repeaterFound: Boolean = true,
    fritzUplinkDeviceFound: Boolean? = null
): MeshSetRoute = when (currentModuleState) {
    is MeshSetRoute.OneByOne -> {
        OneByOneLoading
    }
    is MeshSetRoute.OneByOneLoading -> {
        if (repeaterFound) {
            GeneralLoading()
        } else {
            OneByOneLoading
        }
    }
    is MeshSetRoute.GeneralLoading -> {
        if (connectedToWifi && repeaterFound) {
            // While the connection status is ONGOING the flow waits. For example, Wi-Fi and
            // repeater found but setup still running returns a fresh GeneralLoading().
            if (setupState.connectionStatus != SetupStatus.ONGOING) {
                resolveConnectedState(this)
            } else {
                GeneralLoading()
            }
        } else {
            nextWithoutRepeater(
                this,
                connectedToWifi = connectedToWifi,
                isTelbeViaConnected = fritzUplinkDeviceFound,
                repeaterFound
            )
        }
    }
    is HintRoute -> {
        nextCablingState()
    }
    is MeshSetRoute.UserShouldPressButtonsForMeshActivation -> {
        LoadingWithReboot(LAN)
    }
    is MeshSetRoute.SetupComplete -> {
        EndOfMeshSetModule
    }
    is MeshSetRoute.ReconnectionRoute -> {
        // Reconnection routes here, and no-device routes below, both restart at GeneralLoading()
        // through pendingState and idleState.
        pendingState()
    }
    is MeshSetRoute.NoFritzDeviceFound -> {
        idleState()
    }
    is MeshSetRoute.LoadingWithReboot -> {
        if (connectedToWifi && repeaterFound) {
            resolveConnectedState(this)
        } else {
            nextWithoutRepeater(
                this,
                connectedToWifi = connectedToWifi,
                isTelbeViaConnected = fritzUplinkDeviceFound,
                repeaterFound
            )
        }
    }
    else -> {
        throw IllegalStateException(
            "During DalneTro - " +
                    "${currentModuleState::class.simpleName} " +
                    "($currentModuleState) " +
                    "needs handling or " +
                    "something else is wrong."
        )
    }
}

private fun pendingState(): MeshSetRoute {
    return GeneralLoading()
}

private fun idleState(): MeshSetRoute {
    return GeneralLoading()
}

/**
 * Picks a route from the setup state once Wi-Fi and a repeater are confirmed. The returns inside
 * the also-blocks leave the whole function, so a secondary mesh repeater ends setup at once. On
 * the FRITZ_BOX-over-WIFI check the flag passed is true.
 */
private fun resolveConnectedState(viewModel: GeneralLoadingViewModel): MeshSetRoute {
    if (viewModel.setupState.uplinkType == RouterType.FRITZ_BOX && viewModel.setupState.connectionType == WIFI) {
        viewModel.setupState.meshInformation?.also {
            if (it.isSecondaryMeshRepeater()) {
                return SetupComplete(viewModel.setupState.meshInformation?.isSecondaryMeshRepeater())
            }
        }
    }
    // For an unready connection, FAILURE with a non-empty tariff uid offers ONT and router.
    // Otherwise a null uplinkType reaches the elvis and offers all options; every branch inside
    // the let yields a route, so the elvis fires only for null.
    return if (!viewModel.setupState.isConnectionReady()) {
        if (viewModel.setupState.connectionStatus == SetupStatus.FAILURE && !viewModel.setupState.tariffUid.isNullOrEmpty()) {
            OntAndRouterSelectable(viewModel.setupState.uplinkType)
        } else {
            viewModel.setupState.uplinkType?.let {
                // An ONT uplink with connection id 10 ends the module directly and logs it. Other
                // uplink types go to the cabling hint when not on WIFI, and to the TelbeVia button
                // hint on WIFI.
                if (viewModel.setupState.uplinkType == RouterType.ONT && viewModel.setupState.connectionId == 10) {
                    Logger.log("DalneTro", "NL ONT Workaround - EndOfMeshSetModule")
                    EndOfMeshSetModule
                } else {
                    if (viewModel.setupState.connectionType != WIFI) {
                        CablingHasFailedHint
                    } else {
                        UserShouldPressButtonOnTelbeVia
                    }
                }
            }
                ?: HintRoute.UplinkSelectionRequiredRoute.AllOptionsSelectable(viewModel.setupState.uplinkType)
        }
    } else {
        // A ready connection with SUCCESS over an IP client ends setup for a secondary repeater.
        // Otherwise it asks for the mesh activation buttons.
        if (viewModel.setupState.connectionStatus == SetupStatus.SUCCESS && viewModel.setupState.isIpClientConnection()) {
            viewModel.setupState.meshInformation?.also {
                if (it.isSecondaryMeshRepeater()) {
                    return SetupComplete(true)
                }
            }
            // With no uplink type set yet, FRITZ_BOX is passed to setMeshInformation before the
            // activation route is returned.
            if (viewModel.setupState.uplinkType == null) {
                viewModel.setMeshInformation(RouterType.FRITZ_BOX)
            }
            MeshSetRoute.UserShouldPressButtonsForMeshActivation
        } else {
            // A ready connection that is not a successful IP client ends the module when an uplink
            // type is set. With a null uplink type it offers ONT and router instead.
            viewModel.setupState.uplinkType?.let {
                EndOfMeshSetModule
            }
                ?: OntAndRouterSelectable(viewModel.setupState.uplinkType)
        }
    }
}

/**
 * Any uplink other than FRITZ_BOX, including null, goes to ReconnectionRoute.ToRepeater. For
 * FRITZ_BOX, an explicit false TelbeVia result or no Wi-Fi reconnects to TelbeVia; a null result
 * is not treated as false. Next, a missing repeater gives the NoFritzDeviceFound variant matching
 * the LAN or Wi-Fi connection type. For example, FRITZ_BOX over LAN with Wi-Fi up, a null result
 * and no repeater gives NoFritzDeviceFound.InLan.
 */
private fun nextWithoutRepeater(
    viewModel: GeneralLoadingViewModel, connectedToWifi: Boolean,
    isTelbeViaConnected: Boolean?, repeaterFound: Boolean
): MeshSetRoute {
    return if (viewModel.setupState.uplinkType != RouterType.FRITZ_BOX) {
        MeshSetRoute.ReconnectionRoute.ToRepeater
    } else {
        if (isTelbeViaConnected == false || !connectedToWifi) {
            MeshSetRoute.ReconnectionRoute.ToTelbeVia
        } else {
            if (!repeaterFound) {
                if (viewModel.setupState.connectionType == LAN) {
                    MeshSetRoute.NoFritzDeviceFound.InLan
                } else {
                    MeshSetRoute.NoFritzDeviceFound.InWifi
                }
            } else {
                if (viewModel.setupState.uplinkType != RouterType.FRITZ_BOX) {
                    viewModel.nextMeshSetState()
                } else {
                    nextWithRepeater(
                        viewModel, connectedToWifi, isTelbeViaConnected,
                        repeaterFound
                    )
                }
            }
        }
    }
}

/**
 * Called only from nextWithoutRepeater. An explicit false TelbeVia result asks for the TelbeVia
 * button press. Any other result recomputes through nextMeshSetState from stateFlow.value with
 * default arguments.
 */
private fun nextWithRepeater(
    viewModel: GeneralLoadingViewModel, connectedToWifi: Boolean,
    isTelbeViaConnected: Boolean?, repeaterFound: Boolean
): MeshSetRoute {
    return if (!repeaterFound || !connectedToWifi) {
        if (viewModel.setupState.connectionType == LAN) {
            MeshSetRoute.NoFritzDeviceFound.InLan
        } else {
            MeshSetRoute.NoFritzDeviceFound.InWifi
        }
    } else {
        if (viewModel.setupState.uplinkType != RouterType.FRITZ_BOX) {
            viewModel.nextMeshSetState()
        } else {
            if (isTelbeViaConnected == false) {
                UserShouldPressButtonOnTelbeVia
            } else {
                viewModel.nextMeshSetState()
            }
        }
    }
}
