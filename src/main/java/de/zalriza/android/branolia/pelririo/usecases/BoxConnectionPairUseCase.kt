/*
 * Declares a use case whose single operation exposes a flow of domain results, each pairing an
 * optional wizard state with optional device details.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import device.info.DeviceDetails
import kotlinx.coroutines.flow.Flow
import app.wizard2.WizardState

internal interface BoxConnectionPairUseCase: ParameterizedComponent {
    fun observeConnectionPairs(): Flow<DomainResult<Pair<WizardState?, DeviceDetails?>>>

}
