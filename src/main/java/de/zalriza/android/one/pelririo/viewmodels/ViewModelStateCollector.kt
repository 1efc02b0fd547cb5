/*
 * Passes each mobile authentication save result unchanged to handleMobileAuthSavingResult, which
 * does all of the state handling.
 */
package de.zalriza.android.one.pelririo.viewmodels

import de.zalriza.android.branolia.core.domain.DomainResult
import kotlinx.coroutines.flow.FlowCollector

internal class ViewModelStateCollector(
    private val viewModel: InternetModuleViewModelImpl
) : FlowCollector<DomainResult<Unit>> {
    override suspend fun emit(value: DomainResult<Unit>) {
        viewModel.handleMobileAuthSavingResult(result = value)
    }
}
