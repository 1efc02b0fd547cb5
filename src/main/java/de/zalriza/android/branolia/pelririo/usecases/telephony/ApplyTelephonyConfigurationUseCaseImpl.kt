/*
 * Applies the telephony step by sending a fixed configuration with status DONE to the repository's
 * setup-configuration call, and returns that call's flow unchanged. configure delegates to
 * applyConfiguration, which passes the state as the phone argument together with the
 * restart-timeout callback.
 */
package de.zalriza.android.branolia.pelririo.usecases.telephony

import app.telephony.model.PhoneAccount
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import device.info.ItemListState
import device.info.StepStatus
import kotlinx.coroutines.flow.Flow

class ApplyTelephonyConfigurationUseCaseImpl(
    private val repository: PelriRioRepository
) : ApplyTelephonyConfigurationUseCase {

    override fun configure(
        numbers: List<PhoneAccount>,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> =
        applyConfiguration(
            DonePhoneConfiguration(), onRestartTimeout
        )

    private fun applyConfiguration(
        phoneConfiguration: ItemListState,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> = repository.putSetupConfiguration(
        onRestartTimeout = onRestartTimeout,
        phone = phoneConfiguration
    )

    /**
     * Fixed ItemListState that marks the telephony step as complete, with its item list left null.
     */
    private class DonePhoneConfiguration : ItemListState {
        override val status: StepStatus = StepStatus.DONE
        override var items: List<PhoneAccount>? = null
    }
}
