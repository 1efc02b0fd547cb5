/*
 * Provides connection pairs by mapping the observed box info flow into pairs of wizard state and
 * device details.
 */
package de.zalriza.android.branolia.pelririo.usecases

import app.wizard2.WizardState
import de.zalriza.android.branolia.core.domain.DomainResult
import device.info.DeviceDetails
import kotlinx.coroutines.flow.Flow

internal class RefreshModuleSetupStatesUseCaseImpl(
    private val getPelriRioData: BoxInfoUseCase
) : BoxConnectionPairUseCase {

    /**
     * Each call builds a new wrapper flow, and the source is subscribed only once that wrapper is
     * collected.
     */
    override fun observeConnectionPairs(): Flow<DomainResult<Pair<WizardState?, DeviceDetails?>>> =
        MappedRefreshStatesFlow(getPelriRioData.observeBoxInfo())

}
