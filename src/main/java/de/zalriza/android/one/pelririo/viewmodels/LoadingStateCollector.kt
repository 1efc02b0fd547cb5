package de.zalriza.android.one.pelririo.viewmodels

import kotlinx.coroutines.flow.FlowCollector

/**
 * Busy-state bridge: forwards each loading flag to the view model's busy state.
 *
 * @param viewModel Parent ViewModel (for busyStateMutable)
 */
class LoadingStateCollector(
    private val viewModel: InternetModuleViewModelImpl,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Each flag is forwarded unchanged, so busy state mirrors the latest loading value.
        viewModel.busyStateMutable.value = value
    }
}
