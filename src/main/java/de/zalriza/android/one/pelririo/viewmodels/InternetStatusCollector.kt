package de.zalriza.android.one.pelririo.viewmodels

import app.tariff.ProductDetails
import app.tariff.SetupStatus2
import de.zalriza.android.fundamentals.logger.Logger
import featureflags.TriggerFeature
import kotlinx.coroutines.flow.FlowCollector

/**
 * Status-Push-Collector.
 * Updates internetState fields and calls computeNextState for automatic state transitions.
 *
 * @param viewModel Parent ViewModel (for internetState, moduleState, computeNextState)
 */
class InternetStatusCollector(
    private val viewModel: InternetModuleViewModelImpl,
) : FlowCollector<ProductDetails?> {
    override suspend fun emit(value: ProductDetails?) {
        // Pushes that arrive without an active fiber status job must not move the state machine.
        if (viewModel.fiberStatusJob == null) {
            // No fiber status job is active, so the update is ignored.
            return
        }
        // A null value or field keeps the previous password and access type rather than clearing
        // them.
        viewModel.internetState.deviceSerial = value?.hostname ?: viewModel.internetState.deviceSerial
        viewModel.internetState.accessType = value?.access ?: viewModel.internetState.accessType
        // connectionState, by contrast, becomes null for a null value. A FAILURE status is also
        // mapped to null when TRIGGER_START is unavailable.
        viewModel.internetState.connectionState = if (TriggerFeature.TRIGGER_START.isNotAvailable && value?.setupStatus == SetupStatus2.FAILURE) {
            Logger.log(
                "InternetModuleViewModel",
                "ignore FiberStatus-Failure, in case of TriggerStart not available, and interpreted as fiberStatus: null ",
            )
            null
        } else {
            value?.setupStatus
        }
        // Runs after all fields are written, so the next state reflects this push.
        viewModel.changeRoute(viewModel.computeNextState())
    }
}
