/*
 * Turns the setup view model's route state into wizard navigation for the repeater setup. The step
 * list only fixes which screens exist. The next route is read from the controller's state flow,
 * not from the step order. Going back picks a target from the state stack for a few states, writes
 * it back to the view model and otherwise defers to the base flow. Asking for the previous route
 * therefore changes view model state, so it must only be called when the user actually goes back.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik

import de.zalriza.android.one.pelririo.milevik.MileVikSetupViewModel
import de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.WizardStepMileVikConnectMileVik as ConnectMileVikStep
import de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.ConnectRepeaterToMeshNodeViaLanStep
import de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.WizardStepMileVikMeshActivation as MileVikMeshActivationStep
import de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.MileVikSelectMeshNodeStep
import de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.WizardStepMileVikRenameRepeater as RenameRepeaterStep
import de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.SelectMeshNodeConnectionTypeStep
import de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.WizardStepMileVikConnectRepeaterToPower
import de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.WizardStepMileVikFinishSetup
import de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.WizardStepMileVikSavingName
import de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.WizardStepMileVikVerifyConnection
import app.extensions.secondToLastOrNull
import kotlin.reflect.KClass
import app.milevik.MileVikRoute as MoreRepeaterRoute
import app.wizard.WizardFlow

/**
 * Wizard module that routes between the more repeater setup steps
 */
class WizardModuleMileVik(
    private val viewModel: MileVikSetupViewModel,
) : WizardFlow("MileVikModule_route") {

    companion object;

    init {
        steps = listOf(
            WizardStepMileVikConnectRepeaterToPower(viewModel = viewModel),
            SelectMeshNodeConnectionTypeStep(viewModel = viewModel),
            MileVikSelectMeshNodeStep(viewModel = viewModel),
            RenameRepeaterStep(viewModel = viewModel),
            WizardStepMileVikSavingName(viewModel = viewModel),
            ConnectMileVikStep(viewModel = viewModel),
            ConnectRepeaterToMeshNodeViaLanStep(viewModel = viewModel),
            MileVikMeshActivationStep(viewModel = viewModel),
            WizardStepMileVikVerifyConnection(viewModel = viewModel),
            WizardStepMileVikFinishSetup(viewModel = viewModel)
        )
    }

    override fun getLastRoute(): String {
        // While no new repeater is being added and the state is RenameRepeater, the wizard ends on
        // the rename screen for the stored repeater. first throws if no step carries that route.
        return if (viewModel.isRenameFirstDevice()) {
            steps.first { step ->
                step.route == "MileVikModule_route_rename_repeater"
            }.route
        } else {
            super.getLastRoute()
        }
    }

    override fun getNextRoute(currentRoute: String): String {
        val currentState = viewModel.getStateFlow().value
        // currentRoute only feeds the error text. A state with a null route throws, and the
        // message includes the stack's second-to-last entry to show where it came from.
        return currentState.route
            ?: throw IllegalStateException(
                "WizardModuleMileVik received $currentState - a state without a route." +
                        " CurrentRoute is $currentRoute." +
                        " PreviousState is ${viewModel.getStateStack().secondToLastOrNull()}"
            )
    }

    override fun getPreviousRoute(currentRoute: String): String? {
        val currentState = viewModel.getStateFlow().value
        val targetState = when (currentState) {
            is MoreRepeaterRoute.VerifyConnection.SuccessAndNotMeshed -> {
                // The !! throws if no Wi-Fi mesh activation was ever pushed before this success
                // state.
                viewModel.getStateStack().findLast { state ->
                    state is MoreRepeaterRoute.MeshActivation.ViaWifi
                }!!
            }

            is MoreRepeaterRoute.SelectConnectionTypeToMeshNode -> {
                // Same rule as above: reaching this state without an earlier SelectionRequired on
                // the stack throws.
                viewModel.getStateStack().findLast { state ->
                    state is MoreRepeaterRoute.SelectMeshNodeToConnectTo.SelectionRequired
                }!!
            }

            is MoreRepeaterRoute.AddMileVik -> {
                // The latest RenameRepeater wins over the latest SuccessAndMeshed. If neither is
                // stacked, the current state itself becomes the target.
                listOf<KClass<out MoreRepeaterRoute>>(
                    MoreRepeaterRoute.RenameRepeater::class,
                    MoreRepeaterRoute.VerifyConnection.SuccessAndMeshed::class
                ).asSequence().mapNotNull { stateClass ->
                    viewModel.getStateStack().findLast { state ->
                        stateClass.isInstance(state)
                    }
                }.firstOrNull() ?: currentState
            }

            else -> null
        }
        val targetRoute = targetState?.route
        // Any target with a route is made the current state before its route is returned. All
        // other states pass null to setCurrentState and let the base flow choose.
        return if (targetRoute != null) {
            viewModel.setCurrentState(targetState)
            targetRoute
        } else {
            viewModel.setCurrentState(null)
            super.getPreviousRoute(currentRoute)
        }
    }
}
