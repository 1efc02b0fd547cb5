package de.zalriza.android.branolia.pelririo.usecases.wifi

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

/**
 * Interface that defines the use case for applying a Wifi configuration.
 *
 * @see [ObserveWifiConfigurationUseCaseImpl]
 */
interface ObserveWifiConfigurationUseCase : ParameterizedComponent {
    /**
     * Apply the provided Wifi [ssid] and [password] to the device.
     *
     * @param ssid The SSID on which the box will broadcast
     * @param password The password used to authenticate a new device
     * @param hasNewCredentials indicates whether the current device needs new credentials
     * @param onRestartTimeout The timeout action to be executed if the box restart is delayed
     * @return The [Flow] of [DomainResult] representing the outcome of the apply operation
     */
    fun observeConfiguration(
        ssid: String,
        password: String,
        hasNewCredentials: Boolean,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>
}
