/*
 * Declares a stream of the current telephony step state, where a result's payload may be null.
 */
package de.zalriza.android.branolia.pelririo.usecases.telephony

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import device.info.ItemListState
import kotlinx.coroutines.flow.Flow

interface GetTelephonyConfigurationUseCase : ParameterizedComponent {
    fun observeConfiguration(): Flow<DomainResult<ItemListState?>>
}
