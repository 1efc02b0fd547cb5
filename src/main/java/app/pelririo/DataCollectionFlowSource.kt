/*
 * Declares the single operation that applies a data collection setting and returns a flow of
 * domain results.
 */
package app.pelririo

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface DataCollectionFlowSource : ParameterizedComponent {
    fun observeDataCollection(
        sendDiagnosisData: Boolean,
        isDataCollectionActive: Boolean?,
        onRestartTimeout: () -> Unit,
    ): Flow<DomainResult<Unit>>
}
