/*
 * Runs the mesh-set wizard as a WizardFlow with fifteen steps, each built on the same
 * PelriRioViewModel. The steps share that view model's mesh-set state, and the flow's navigation
 * reads it. Moving forward simply returns the route of the current state. Moving backward sends a
 * few hint states back to the latest matching entry in meshStateHistory and makes that entry the
 * current state again. For every other state it clears the state and leaves the decision to the
 * base flow. Entering the module records an analytics progress event, and isBlocking depends only
 * on the view model's connectedTo value.
 */
package de.zalriza.android.one.pelririo.modules.meshset

import analytics.PelriRioAnalytics
import connection.ConnectedClient
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.modules.meshset.cabling.WizardStepMeshSetUplinkSelection
import de.zalriza.android.one.pelririo.modules.meshset.cabling.WizardStepMeshSetUserShouldDisableRouterWifi
import de.zalriza.android.one.pelririo.modules.meshset.cabling.WizardStepMeshSetWifiPressButtonTelbeVia
import de.zalriza.android.one.pelririo.modules.meshset.cabling.WizardStepMeshSetWifiPressButtonRepeater
import de.zalriza.android.one.pelririo.modules.meshset.cabling.WizardStepMeshSetConnectCableToUplink
import de.zalriza.android.one.pelririo.modules.meshset.cabling.WizardStepMeshSetConnectionTypeToTelbeviaSelection
import de.zalriza.android.one.pelririo.modules.meshset.disconnecthandling.WizardStepMeshSetErrorNoCableDetected
import de.zalriza.android.one.pelririo.modules.meshset.disconnecthandling.WizardStepMeshSetReconnectToFritzDevice
import de.zalriza.android.one.pelririo.modules.meshset.disconnecthandling.WizardStepMeshSetNoFritzDeviceFound
import de.zalriza.android.one.pelririo.modules.meshset.loading.WizardStepMeshSetComplete
import de.zalriza.android.one.pelririo.modules.meshset.loading.WizardStepMeshSetLoading
import de.zalriza.android.one.pelririo.modules.meshset.loading.WizardStepMeshSetLoadingWithReboot
import de.zalriza.android.one.pelririo.modules.meshset.loading.WizardStepMeshOneByOneLoading
import app.extensions.secondToLastOrNull
import mesh.route.HintRoute
import mesh.route.MeshSetRoute
import app.wizard.WizardFlow

/**
 * Wizard module for mesh set (uplink selection, connect to router, reconnect, loading).
 */
class MeshSetModule(private val viewModel: PelriRioViewModel) : WizardFlow(
    "MeshSetModule_route"
) {
    /**
     * Every step receives the same viewModel instance, so a state one step sets is the state
     * getNextRoute and getPreviousRoute read next.
     */
    init {
        setSteps(
            listOf(
                WizardStepMeshOneByOne(viewModel),
                WizardStepMeshOneByOneLoading(viewModel),
                WizardStepMeshSetLoading(viewModel),
                WizardStepMeshSetUplinkSelection(viewModel),
                WizardStepMeshSetConnectionTypeToTelbeviaSelection(viewModel),
                WizardStepMeshSetWifiPressButtonTelbeVia(viewModel),
                WizardStepMeshSetWifiPressButtonRepeater(viewModel),
                WizardStepMeshSetConnectCableToUplink(viewModel),
                WizardStepMeshActivation(viewModel),
                WizardStepMeshSetUserShouldDisableRouterWifi(viewModel),
                WizardStepMeshSetComplete(viewModel),
                WizardStepMeshSetLoadingWithReboot(viewModel),
                WizardStepMeshSetReconnectToFritzDevice(viewModel),
                WizardStepMeshSetNoFritzDeviceFound(viewModel),
                WizardStepMeshSetErrorNoCableDetected(viewModel),
            )
        )
    }

    /**
     * The next route comes from the current mesh-set state alone, and currentRoute is used only in
     * the error text. If the state has no route, this throws IllegalStateException, reporting the
     * state, currentRoute and the second-to-last history entry.
     */
    override fun getNextRoute(currentRoute: String): String {
        val state = viewModel.getMeshSetState().value
        return state
            .route
            ?: throw IllegalStateException(
                "WizardModuleMeshSet received $state - a state without a route. CurrentRoute is $currentRoute. PreviousState is ${viewModel.meshStateHistory.secondToLastOrNull()}"
            )
    }

    /**
     * Example: if the state is HintRoute.ConnectToUplinkRoute.ConnectToRouter, the last
     * UplinkSelectionRequiredRoute in meshStateHistory becomes the current state and its route is
     * returned. UserShouldPressButtonOnTelbeVia goes back to the last
     * ConnectionTypeToTelbeViaSelectionRequired in the same way.
     */
    override fun getPreviousRoute(currentRoute: String): String? {
        var nextRouteState: MeshSetRoute? = null
        val previousRouteValue: String? = when (viewModel.getMeshSetState().value) {
            //go back to the one-by-one step
            is HintRoute.UplinkSelectionRequiredRoute -> {
                // The !! requires a OneByOne entry in meshStateHistory; without one, going back
                // throws NullPointerException. The two branches below carry the same requirement
                // for their own target types.
                nextRouteState =
                    viewModel.meshStateHistory
                        .findLast { it is MeshSetRoute.OneByOne }!!
                nextRouteState.route
            }
            //multiple steps following the uplink selection step
            is HintRoute.ConnectToUplinkRoute.ConnectToRouter,
            is HintRoute.ConnectToUplinkRoute.ConnectToOnt,
            is HintRoute.ConnectionTypeToTelbeViaSelectionRequired,
            is HintRoute.UserShouldDisableWifi -> {
                nextRouteState =
                    viewModel.meshStateHistory
                        .findLast { it is HintRoute.UplinkSelectionRequiredRoute }!!
                nextRouteState.route
            }
            is HintRoute.UserShouldPressButtonOnTelbeVia -> {
                nextRouteState =
                    viewModel.meshStateHistory
                        .findLast { it is HintRoute.ConnectionTypeToTelbeViaSelectionRequired }!!
                nextRouteState.route
            }
            else -> null
        }
        // The matched history entry is set as the current state before its route is returned, so
        // the state and the displayed step agree.
        if (previousRouteValue != null) {
            viewModel.setState(nextRouteState)
            return previousRouteValue
        } else {
            // For states with no special back target, the state is cleared before the base flow
            // picks the route. The cast gives null the same MeshSetRoute? type passed in the other
            // branch.
            viewModel.setState(null as MeshSetRoute?)
        }
        return super.getPreviousRoute(currentRoute)
    }

    /**
     * The base behaviour runs first, then one progress event is tracked each time the module is
     * entered.
     */
    override fun onEnter() {
        super.onEnter()
        PelriRioAnalytics.trackProgress("initial_box_setup_prepare_mesh_set")
    }

    /**
     * Adds nothing beyond the base implementation.
     */
    override fun onExit() {
        super.onExit()
    }

    /**
     * The module blocks when the app is connected to a FRITZ!Box.
     */
    override fun isBlocking(): Boolean {
        // This returns true for exactly one ConnectedClient value and false for every other value.
        return when {
            viewModel.connectedTo == ConnectedClient.FRITZ_BOX -> true
            else -> false
        }
    }

}
