/*
 * Declares how a telephony setup step is pushed to the device, reporting progress as a flow of
 * results, with a restart-timeout callback passed along.
 */
package de.zalriza.android.branolia.pelririo.usecases.telephony

import app.telephony.model.PhoneAccount
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface ApplyTelephonyConfigurationUseCase : ParameterizedComponent {

    fun configure(
        numbers: List<PhoneAccount>,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>
}
