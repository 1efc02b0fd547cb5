/*
 * Implements QuadeTixRegistration by wrapping the receive flag and email address in a TitledState.
 * It passes that state, with the timeout callback, to the repository's putSetupConfiguration and
 * returns the resulting Flow unchanged.
 */
package app.quadetix

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import device.info.StepStatus
import device.info.TitledState
import kotlinx.coroutines.flow.Flow

class QuadeTixRegistrar(
    private val pelriRioRepository: PelriRioRepository,
) : QuadeTixRegistration {
    /**
     * Adapts the two inputs to TitledState: the address becomes the title, the flag becomes
     * isEnabled, and status is always DONE.
     */
    private class ReceiveSettings(
        private val receiveEnabled: Boolean,
        private val address: String?,
    ) : TitledState {
        override val status: StepStatus = StepStatus.DONE
        override val title: String? get() = address
        override val isEnabled: Boolean get() = receiveEnabled
    }

    private fun startRegistration(
        receiveEnabled: Boolean,
        address: String?,
        onRestartTimeout: () -> Unit,
    ): Flow<DomainResult<Unit>> = pelriRioRepository.putSetupConfiguration(
        onRestartTimeout = onRestartTimeout,
        email = ReceiveSettings(receiveEnabled, address),
    )

    override fun register(
        shouldRegister: Boolean,
        emailAddress: String?,
        onRestartTimeout: () -> Unit,
    ): Flow<DomainResult<Unit>> = startRegistration(shouldRegister, emailAddress, onRestartTimeout)
}
