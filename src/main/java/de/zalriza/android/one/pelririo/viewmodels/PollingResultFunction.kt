package de.zalriza.android.one.pelririo.viewmodels

import app.tariff.ProductDetails
import de.zalriza.android.branolia.core.domain.DomainResult

/**
 * Polling-Result-Consumer.
 * On each polling result: delegates to handleInternetConnectionConfigurationPollingResult.
 *
 * @param viewModel Parent ViewModel (receiver of the polling results)
 */
class PollingResultFunction(
    private val viewModel: InternetModuleViewModelImpl,
) : (DomainResult<ProductDetails>) -> Unit {
    /**
     * Each polling result is handed to the view model unchanged; nothing is filtered here.
     */
    override fun invoke(value: DomainResult<ProductDetails>) = handlePollingResult(value)

    /**
     * Bound to this viewModel instance when the collector is constructed.
     */
    private var handlePollingResult = viewModel::handleInternetConnectionConfigurationPollingResult
}
