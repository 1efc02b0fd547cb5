/*
 * Collects tariff catalog results from a flow. On success it stores the catalogs in the view
 * model's internet state and then switches to the route that computeNextState returns. Loading
 * results are ignored.
 */
package de.zalriza.android.one.pelririo.viewmodels

import analytics.PelriRioAnalytics
import de.zalriza.android.branolia.core.domain.DomainResult
import kotlinx.coroutines.flow.FlowCollector
import app.tariff.TariffCatalog

internal class LocationProvidersCollector(
    private val viewModel: InternetModuleViewModelImpl
) : FlowCollector<DomainResult<List<TariffCatalog>>> {
    override suspend fun emit(value: DomainResult<List<TariffCatalog>>) {
        when (value) {
            is DomainResult.LoadingResult -> {
                // noop
            }

            is DomainResult.SuccessResult -> {
                val internetState = viewModel.internetState
                val providers: List<TariffCatalog> = value.data
                // The catalogs are stored before computeNextState is called, so the next route is
                // computed after the update.
                internetState.updateTariffCatalogs(tariffCatalogs = providers)
                val nextState = viewModel.computeNextState()
                viewModel.changeRoute(nextState)
            }

            is DomainResult.ErrorResult -> {
                // An error changes neither the route nor the internet state; it is only reported
                // to analytics.
                val throwable = value.exception
                PelriRioAnalytics.trackPollingError(throwable)
            }
        }
    }
}
