/*
 * Produces a cold Flow that runs a Wi-Fi connection check once for each collector, with a time
 * limit.
 */
package de.zalriza.android.branolia.pelririo.usecases

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeoutOrNull

class WaitForSmartphoneConnectedToWifiUseCaseImpl(
    useGeneralLoadingConnectionStateObserverUseCase: WifiConnectionStateUseCase
) : WaitForSmartphoneConnectedToWifiUseCase {

    private val connectionStateObserverUseCase = useGeneralLoadingConnectionStateObserverUseCase

    override fun invoke(context: Context, pollingTimeout: Long): Flow<Boolean> = flow {
        // withTimeoutOrNull treats pollingTimeout as milliseconds and yields null if
        // isWifiConnected has not finished by then.
        val isConnected = withTimeoutOrNull(pollingTimeout) {
            connectionStateObserverUseCase.isWifiConnected(context)
        }

        // Emits one value: true when the check returned a non-null result in time, false when it
        // timed out.
        emit(isConnected != null)
    }

}
