/*
 * Waits, without producing a value, until the view model's Wi-Fi connection flow emits true; first
 * then stops collecting from that flow, which runs in viewModelScope.
 */
package de.zalriza.android.one.pelririo.viewmodels

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.first

// Suspends until the product availability flow reports true.
internal class FiberSetupJobLambda(
    private val viewModel: InternetModuleViewModelImpl
) {
    suspend operator fun invoke() {
        viewModel.productAvailabilityUseCase.observeWifiConnection(coroutineScope = viewModel.viewModelScope).first { value ->
            value
        }
    }
}
