/*
 * Starts an antenna internet setup by asking the repository to store a connection configuration
 * with step state TO_DO. The authentication object it passes carries only the secondary WAN
 * connection of the given mobile connection. startSetup builds the repository flow through
 * setupFlow and wraps it in AuthenticationResultFlow, whose collector rebuilds each DomainResult
 * before passing it on. In that rebuild an error keeps its kind but loses its original exception,
 * so collectors can tell that setup failed but not why.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.antenna

import app.tariff.NetworkConfig
import app.tariff.TariffCatalog
import app.tariff.WanConnection
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import device.info.StepStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Implementation of [AntennaSaveAuthenticationUseCase]
 */
class AntennaSaveAuthenticationUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : AntennaSetupSource {

    /**
     * Uses mobile.secondary, not mobile itself, as the connection of the authentication handed to
     * the repository.
     */
    private fun setupFlow(
        selectedGalmeRex: TariffCatalog,
        selectedTariffUid: String,
        mobile: WanConnection,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> =
        pelriRioRepository.putInternetConnectionConfiguration(
            setupState = StepStatus.TO_DO,
            selectedGalmeRex = selectedGalmeRex,
            selectedTariffUid = selectedTariffUid,
            onRestartTimeout = onRestartTimeout,
            selectedAuthentication = SupportedGalmeRexAuthenticationImpl(mobile.secondary)
        )

    /**
     * Implements [NetworkConfig]interface
     */
    private data class SupportedGalmeRexAuthenticationImpl(override val mobile: WanConnection?) : NetworkConfig {
        // The credential fields start null and nothing in this file assigns them, so the
        // authentication sent to the repository holds only its connection.
        override var username: String? = null
        override var password: String? = null
        override var startCode: String? = null
        override var fiberInstallationId: String? = null
        override var lineIdentification: String? = null
        override var userNumber: String? = null
    }

    override fun startSetup(
        selectedGalmeRex: TariffCatalog,
        selectedTariffUid: String,
        mobile: WanConnection,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> = setupFlow(
        selectedGalmeRex,
        selectedTariffUid,
        mobile,
        onRestartTimeout
    ).let { AuthenticationResultFlow(it) }
}

/**
 * Wraps the exceptions of the [AntennaSaveAuthenticationUseCase].
 */
internal class AuthenticationResultFlow(
    private val flow: Flow<DomainResult<Unit>>
) : Flow<DomainResult<Unit>> {
    override suspend fun collect(collector: FlowCollector<DomainResult<Unit>>) {
        flow.collect(AuthenticationResultCollector(collector))
    }

    internal class AuthenticationResultCollector(
        private val collector: FlowCollector<DomainResult<Unit>>,
    ) : FlowCollector<DomainResult<Unit>> {
        /**
         * An error is replaced by a new ErrorResult with a fresh Exception, which drops the
         * original cause. Loading and success are re-created, and success always carries Unit.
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
