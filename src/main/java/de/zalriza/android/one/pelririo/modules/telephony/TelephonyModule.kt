/*
 * Defines the telephony wizard flow as two steps, loading the numbers and then showing them. The
 * next route comes from the view model's current module state, and a loading result sends
 * phone-number analytics first. Going back clears the view model's navigation state before the
 * base class picks the route.
 */
package de.zalriza.android.one.pelririo.modules.telephony

import analytics.PelriRioAnalytics
import extensions.secondToLastOrNull
import app.wizard.WizardFlow
import de.zalriza.android.one.pelririo.PelriRioViewModel
import device.info.StepStatus
import telephony.setup.state.ModuleState

class TelephonyModule(
    private val viewModel: PelriRioViewModel,
) : WizardFlow("TelephonyModule") {
    init {
        // The order sets the step sequence: loading comes before displaying.
        setSteps(
            listOf(
                WizardStepLoadingTelephonyNumbers(viewModel),
                WizardStepDisplayTelephonyNumbers(viewModel),
            ),
        )
    }

    override fun onEnter() {
        super.onEnter()

        PelriRioAnalytics.trackProgress("initial_box_setup_prog_phone_numbers")
    }

    override fun getPreviousRoute(currentRoute: String): String? {
        // Clears the navigation target before the base class resolves the previous route, so the
        // state left by this module does not carry over.
        viewModel.navigateTo(null as ModuleState?)

        return super.getPreviousRoute(currentRoute)
    }

    /**
     * The module blocks when setup is already done, when no setup state exists, or when the
     * internet config has one specific id.
     */
    override fun isBlocking() = viewModel.setupState == StepStatus.DONE ||
        viewModel.setupState == null ||
        viewModel.internetState.galmeRexConfig?.id == "1und1_sofortstart"

    override fun getNextRoute(currentRoute: String): String {
        val value = viewModel.moduleState.value
        if (value is ModuleState.NumberLoadingState) {
            // Analytics are sent only for a finished loading result: any HasProvisionedNumbers
            // state, or exactly NoProvisionedNumbers.
            if (value is ModuleState.NumberLoadingState.HasProvisionedNumbers || value == ModuleState.NumberLoadingState.NoProvisionedNumbers) {
                // Send analytics
                val numbers = with(viewModel) { steps.mapToSteps() }.size
                val tariff = viewModel.internetState.tariff
                PelriRioAnalytics.trackPhoneNumbersAuto(
                    count = numbers,
                    name = viewModel.internetState.galmeRexConfig?.title,
                    uid = tariff?.tariffUid,
                    type = viewModel.getAccessType(),
                )
            }
        }

        // A state without a route throws IllegalStateException, and the message includes the
        // current route and the second-to-last back-stack entry.
        return value.route
            ?: error("WizardModuleTelephony received $value - a state without a route. CurrentRoute is $currentRoute. PreviousState is ${viewModel.backStack.secondToLastOrNull()}")
    }

    companion object
}
