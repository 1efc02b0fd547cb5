/*
 * Collects a flow of DomainResult string lists for one DeviceOverview and reports each result to
 * PelriRioViewModel. Loading results are ignored. An error is pushed to errorSinkFlow as an
 * InitialSetupError whose callback reloads the screen data. A success stores the list in
 * deviceMacs before the setup data is applied.
 */
package de.zalriza.android.one.pelririo

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.DomainResult.ErrorResult
import de.zalriza.android.branolia.core.domain.DomainResult.LoadingResult
import de.zalriza.android.branolia.core.domain.DomainResult.SuccessResult
import device.info.DeviceOverview
import app.mesh.config.InitialSetupError
import kotlinx.coroutines.flow.FlowCollector

class QuadeTixInfoCollector(
    private val viewModel: PelriRioViewModel,
    private val deviceOverview: DeviceOverview,
) : FlowCollector<DomainResult<List<String>>> {

    override suspend fun emit(value: DomainResult<List<String>>) =
        collectBoxInfo(value)

    private suspend fun collectBoxInfo(deviceMacsResult: DomainResult<List<String>>) {
        when (deviceMacsResult) {
            is LoadingResult -> {}

            is ErrorResult -> {
                viewModel.errorSinkFlow.emit(
                    InitialSetupError(
                        deviceMacsResult.exception,
                        false,
                        false,
                        ::refreshState,
                    )
                )
            }

            is SuccessResult -> {
                viewModel.deviceMacs = deviceMacsResult.data
                viewModel.applySetupData(deviceOverview)
            }
        }
    }

    /**
     * Passed as the error's callback, it reloads through loadPelriRioInformation instead of
     * collecting this flow again.
     */
    private fun refreshState() {
        viewModel.loadPelriRioInformation()
    }
}
