/*
 * Wraps a flow of device overview results so that each collection subscribes to the source again
 * and passes every item through a RefreshStatesCollector.
 */
package de.zalriza.android.branolia.pelririo.usecases

import app.wizard2.WizardState
import de.zalriza.android.branolia.core.domain.DomainResult
import device.info.DeviceDetails
import device.info.DeviceOverview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedRefreshStatesFlow(private val source: Flow<DomainResult<DeviceOverview>>) :
    Flow<DomainResult<Pair<WizardState?, DeviceDetails?>>> {
    /**
     * Nothing runs until collect is called, and each call starts one new collection of the source.
     */
    override suspend fun collect(collector: FlowCollector<DomainResult<Pair<WizardState?, DeviceDetails?>>>) {
        source.collect(RefreshStatesCollector(collector))
    }
}
