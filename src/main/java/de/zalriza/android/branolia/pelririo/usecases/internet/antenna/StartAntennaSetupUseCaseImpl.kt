/*
 * Starts the antenna internet setup for a chosen tariff by asking the repository to store a
 * connection configuration with step state TO_DO. setupFlow accepts every optional setting with a
 * null default, but invoke passes only the tariff selection and timeout callback. As a result, the
 * authentication, name, bandwidth, VLAN and phone values all reach the repository as null. The
 * repository flow is wrapped in StartAntennaSetupResultFlow, whose collector rebuilds each result
 * and drops the exception of an error.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.antenna

import app.tariff.NetworkConfig
import app.tariff.TariffCatalog
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import device.info.StepStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StartAntennaSetupUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : StartAntennaSetupUseCase {

    /**
     * Forwards each argument to the repository by name, so a null default here is passed
     * explicitly rather than left to any default of the repository's own.
     */
    private fun setupFlow(
        selectedGalmeRex: TariffCatalog,
        selectedTariffUid: String,
        onRestartTimeout: () -> Unit,
        selectedAuthentication: NetworkConfig? = null,
        friendlyName: String? = null,
        internetUpstream: Int? = null,
        internetDownstream: Int? = null,
        vlanId: Int? = null,
        vlanPriorityBit: Int? = null,
        isAutoVlanPriority: Boolean? = null,
        cellPhoneNumber: String? = null,
        areaCode: String? = null
    ): Flow<DomainResult<Unit>> =
        pelriRioRepository.putInternetConnectionConfiguration(
            setupState = StepStatus.TO_DO,
            selectedGalmeRex = selectedGalmeRex,
            selectedTariffUid = selectedTariffUid,
            onRestartTimeout = onRestartTimeout,
            selectedAuthentication = selectedAuthentication,
            friendlyName = friendlyName,
            internetUpstream = internetUpstream,
            internetDownstream = internetDownstream,
            vlanId = vlanId,
            vlanPriorityBit = vlanPriorityBit,
            isAutoVlanPriority = isAutoVlanPriority,
            cellPhoneNumber = cellPhoneNumber,
            areaCode = areaCode
        )

    override fun invoke(
        selectedGalmeRex: TariffCatalog,
        selectedTariffUid: String,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> = setupFlow(
        selectedGalmeRex,
        selectedTariffUid,
        onRestartTimeout
    ).let { StartAntennaSetupResultFlow(it) }

}

/**
 * Wraps the exceptions of the [StartAntennaSetupUseCase].
 */
internal class StartAntennaSetupResultFlow(
    private val flow: Flow<DomainResult<Unit>>
) : Flow<DomainResult<Unit>> {
    override suspend fun collect(collector: FlowCollector<DomainResult<Unit>>) {
        flow.collect(StartAntennaSetupResultCollector(collector))
    }

    internal class StartAntennaSetupResultCollector(
        private val collector: FlowCollector<DomainResult<Unit>>,
    ) : FlowCollector<DomainResult<Unit>> {
        /**
         * For example, an ErrorResult holding any exception arrives downstream as an ErrorResult
         * with a new Exception, so callers learn only that setup failed. Loading and success
         * results pass on as new instances.
         */
        override suspend fun emit(value: DomainResult<Unit>) {
            collector.emit(
                when (value) {
                    is DomainResult.ErrorResult -> DomainResult.ErrorResult(Exception(""))
                    is DomainResult.LoadingResult -> DomainResult.LoadingResult()
                    is DomainResult.SuccessResult -> DomainResult.SuccessResult(Unit)
                }
            )
        }
    }
}
