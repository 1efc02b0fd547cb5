/*
 * Computes which MileVikRoute follows the current one in the repeater setup flow, reading
 * MileVikController state without changing it. resolveState maps each handled route either
 * straight to a successor or to a private helper that reads the controller's selections, repeater
 * queue and box info. A typical run goes from power connection through mesh node and connection
 * type selection, then LAN or Wi-Fi activation, verification and optional renaming, and ends with
 * adding or finishing.
 */
package app.milevik

import app.mesh.config.ConnectionType2
import de.zalriza.android.one.pelririo.milevik.modules.milevik.MileVikController
import featureflags.ConditionalFeature

/**
 * Resolves the route that follows [currentModuleState] in the more-repeater flow.
 */
fun MileVikController.resolveState(
    currentModuleState: MileVikRoute = moduleState().value
): MileVikRoute {

    // Branches test with `is`, so one branch covers every nested variant, e.g. every
    // LoadingConnection state goes to resolveWiredActivation.
    val nextRoute = when(currentModuleState) {
        is MileVikRoute.RenameRepeater -> {
            // The reference name is the first queued repeater's name, or the box model name when
            // the queue is empty; it is null when boxInfo() is null.
            val composedName = if (hasRepeaterQueue()) {
                repeaterQueue().first().name()
            } else {
                boxInfo()?.modelName
            }

            // An unchanged name skips saving: with an empty queue, model name "X" and entered "X",
            // the flow goes straight to resolveReadyState.
            if (enteredRepeaterName() == composedName) {
                resolveReadyState(this)
            } else {
                MileVikRoute.SavingRepeaterName.SavingState
            }
        }

        is MileVikRoute.SavingRepeaterName.SuccessState -> resolveReadyState(this)

        // Power connection checking and linking
        is MileVikRoute.ConnectRepeaterToPower -> MileVikRoute.SelectMeshNodeToConnectTo.SelectionRequired
        is MileVikRoute.SelectMeshNodeToConnectTo -> MileVikRoute.SelectConnectionTypeToMeshNode
        is MileVikRoute.SelectConnectionTypeToMeshNode -> resolveConnectionTypeState(this)

        // LAN related path
        is MileVikRoute.ConnectRepeaterToMeshNodeViaLan -> MileVikRoute.MeshActivation.ViaLan
        is MileVikRoute.MeshActivation.ViaLan -> MileVikRoute.VerifyConnection.LoadingConnection.LoadingViaLan
        // Wi-Fi related path
        is MileVikRoute.MeshActivation.ViaWifi -> resolveViaWifiActivation(this)

        is MileVikRoute.VerifyConnection.LoadingConnection -> resolveWiredActivation(this)

        is MileVikRoute.VerifyConnection.SuccessAndMeshed -> resolveRenameState(this)

        is MileVikRoute.AddMileVik -> resolveSelectionState(this)

        is MileVikRoute.FinishMileVikSetup -> MileVikRoute.EndOfMileVikModule

        else -> {
            // Reached by every route without a branch above, such as EndOfMileVikModule itself,
            // which has no successor.
            throw IllegalStateException("During MileVikFlowFlow - ${currentModuleState::class.simpleName} ($currentModuleState) needs handling or something else is wrong.")
        }
    }

    return nextRoute
}

/**
 * With no connection type selected, the flow starts the connection steps at
 * ConnectRepeaterToPower; with one, setup finishes.
 */
private fun resolveSelectionState(controller: MileVikController): MileVikRoute {
    val selectedBox = controller.selectedConnectionType()

    return if (selectedBox == null) {
        MileVikRoute.ConnectRepeaterToPower
    } else {
        MileVikRoute.FinishMileVikSetup
    }
}

/**
 * Resolves the next [MileVikRoute] for the `connection type` > `activation` > `verification` > `rename` path.
 */
private fun resolveConnectionTypeState(controller: MileVikController): MileVikRoute {
    val selectedType = controller.selectedConnectionType()

    return when(selectedType) {
        ConnectionType2.LAN -> MileVikRoute.ConnectRepeaterToMeshNodeViaLan
        ConnectionType2.WIFI -> {
            // True only when box info exists and isSelected is false; a null boxInfo() gives
            // false.
            val isBoxUnmeshed = controller.boxInfo()?.isSelected == false
            MileVikRoute.MeshActivation.ViaWifi(isBoxUnmeshed)
        }
        null -> throw IllegalStateException("selectedConnectionTypeToMeshNode should be selected by user and never be null at this point.")
    }
}

/**
 * Resolves the verification result from the mesh state of the box info.
 */
private fun resolveWiredActivation(controller: MileVikController): MileVikRoute {
    val repeaterNode = controller.boxInfo()
    // Null when boxInfo() is null; the else branch then returns an ErrorState route carrying the
    // exception instead of throwing it.
    val isBoxMeshed = repeaterNode?.isSelected
    return when (isBoxMeshed) {
        true -> MileVikRoute.VerifyConnection.SuccessAndMeshed
        false -> MileVikRoute.VerifyConnection.SuccessAndNotMeshed
        else -> MileVikRoute.VerifyConnection.ErrorState(IllegalStateException("One of those fields should be true now!"))
    }
}

/**
 * Picks the Wi-Fi loading state depending on whether meshing already failed.
 */
private fun resolveViaWifiActivation(controller: MileVikController): MileVikRoute.VerifyConnection.LoadingConnection {
    // Reads the controller's live state, not the argument given to resolveState, so that state
    // must be MeshActivation.ViaWifi or the cast throws ClassCastException.
    val currentState = controller.moduleState().value as MileVikRoute.MeshActivation.ViaWifi
    return if (currentState.meshAlreadyFailed) {
        MileVikRoute.VerifyConnection.LoadingConnection.LoadingViaWifiMeshFailed
    } else {
        MileVikRoute.VerifyConnection.LoadingConnection.LoadingViaWifi
    }
}

/**
 * An empty queue leads to AddMileVik; otherwise the first queued repeater's isAlreadyAdded() picks
 * ConnectRepeaterToPower on true and EndOfMileVikModule on false.
 */
private fun resolveReadyState(controller: MileVikController): MileVikRoute {
    return if (!controller.hasRepeaterQueue()) {
        MileVikRoute.AddMileVik
    } else {
        val renamingAlreadyFnAdded = controller.repeaterQueue().first().isAlreadyAdded()
        if(renamingAlreadyFnAdded) {
            MileVikRoute.ConnectRepeaterToPower
        } else {
            MileVikRoute.EndOfMileVikModule
        }
    }
}

/**
 * Resolves the renaming state for a newly added repeater.
 *
 * If the user was disallowed to rename the devices because of a feature flag the "add" route will be served.
 */
private fun resolveRenameState(controller: MileVikController): MileVikRoute {
    val canRenameRepeaterInFlow = ConditionalFeature.RENAME_MESH_REPEATER_DURING_EE.isAvailable
    return when (canRenameRepeaterInFlow) {
        true -> {
            val currentRepeater = controller.boxInfo()
            // A missing box or model name becomes an empty string, so the rename route always gets
            // a non-null name.
            val currentRepeaterName = currentRepeater?.modelName ?: ""
            val colorId = controller.repeaterColorId()
            MileVikRoute.RenameRepeater.MeshRepeater(currentRepeaterName, colorId)
        }
        false -> MileVikRoute.AddMileVik
    }
}
