/*
 * Turns the repository's repeated waits for a box restart and for product availability into a
 * Boolean StateFlow that lives in the caller's scope and starts at false.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

internal class FritzProductAvailabilityUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository,
) : ObserveWifiConnectionUseCase {
    override fun observeWifiConnection(coroutineScope: CoroutineScope): Flow<Boolean> {
        // Emits false while the box restarts, then whether it became available again.
        val wifiConnectionState = flow {
            var boxRestarted = pelriRioRepository.waitForBoxRestart(Long.MAX_VALUE, 0L)
            while (true) {
                if (boxRestarted) {
                    emit(false)
                    boxRestarted = pelriRioRepository.waitForFritzProductAvailable(Long.MAX_VALUE)
                    emit(boxRestarted)
                } else {
                    // No restart was reported, so the connection counts as up.
                    emit(true)
                }
                boxRestarted = pelriRioRepository.waitForBoxRestart(Long.MAX_VALUE, 0L)
            }
        }
        val state =
            wifiConnectionState.stateIn(coroutineScope, SharingStarted.WhileSubscribed(), false)
        return state
    }
}
