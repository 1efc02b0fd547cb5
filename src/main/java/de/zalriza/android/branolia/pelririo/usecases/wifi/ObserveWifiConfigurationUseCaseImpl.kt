package de.zalriza.android.branolia.pelririo.usecases.wifi

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow

/**
 * Implementation of the use case for applying a Wifi configuration.
 *
 * @property pelriRioRepository The repository that applies the Wifi configuration.
 * @constructor Creates a new instance of [ObserveWifiConfigurationUseCaseImpl] with the specified repository.
 */
class ObserveWifiConfigurationUseCaseImpl(private val pelriRioRepository: PelriRioRepository) : ObserveWifiConfigurationUseCase {

    /**
     * This is not a suspend function, so it can be called outside a coroutine.
     */
    override fun observeConfiguration(
        ssid: String,
        password: String,
        hasNewCredentials: Boolean,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> {
        // All arguments go to putWifiConfiguration unchanged. Unlike markAsComplete, nothing here
        // logs, so ErrorResult values reach the collector unlogged.
        return pelriRioRepository.putWifiConfiguration(
            ssid = ssid,
            password = password,
            hasNewCredentials = hasNewCredentials,
            onRestartTimeout = onRestartTimeout
        )
    }
}
