/*
 * Saves a cell phone number and area code for the antenna setup by asking the repository to store
 * a connection configuration with step state TO_DO for the chosen tariff. invoke builds that
 * repository flow through setupFlow and wraps it in TelephonyDataResultFlow, whose collector maps
 * each DomainResult to a new instance of the same kind. Error results reach collectors without
 * their original exception, and success always carries Unit.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.antenna

import app.tariff.TariffCatalog
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import device.info.StepStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Implementation of [AntennaSaveTelephonyDataUseCase]
 */
class AntennaSaveTelephonyDataUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : AntennaSaveTelephonyDataUseCase {

    /**
     * Names only the phone number and area code beside the tariff selection and timeout callback,
     * so any other repository parameters are left unset.
     */
    private fun setupFlow(
        selectedGalmeRex: TariffCatalog,
        selectedTariffUid: String,
        cellPhoneNumber: String,
        areaCode: String,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> =
        pelriRioRepository.putInternetConnectionConfiguration(
            setupState = StepStatus.TO_DO,
            selectedGalmeRex = selectedGalmeRex,
            selectedTariffUid = selectedTariffUid,
            onRestartTimeout = onRestartTimeout,
            cellPhoneNumber = cellPhoneNumber,
            areaCode = areaCode
        )

    override fun invoke(
        selectedGalmeRex: TariffCatalog,
        selectedTariffUid: String,
        cellPhoneNumber: String,
        areaCode: String,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> = setupFlow(
        selectedGalmeRex,
        selectedTariffUid,
        cellPhoneNumber,
        areaCode,
        onRestartTimeout
    ).let { TelephonyDataResultFlow(it) }

}

/**
 * Wraps the exceptions of the [AntennaSaveTelephonyDataUseCase].
 */
internal class TelephonyDataResultFlow(
    private val flow: Flow<DomainResult<Unit>>
) : Flow<DomainResult<Unit>> {
    override suspend fun collect(collector: FlowCollector<DomainResult<Unit>>) {
        flow.collect(TelephonyDataResultCollector(collector))
    }

    internal class TelephonyDataResultCollector(
        private val collector: FlowCollector<DomainResult<Unit>>,
    ) : FlowCollector<DomainResult<Unit>> {
        /**
         * The original exception of an error is dropped and a fresh one is emitted. The when needs
         * no else branch because these three cases must cover every DomainResult.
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
